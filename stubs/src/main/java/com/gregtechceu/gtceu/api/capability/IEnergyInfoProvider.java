// Stand-in for GregTech CEu's IEnergyInfoProvider: what an energy holder reports.
package com.gregtechceu.gtceu.api.capability;

public interface IEnergyInfoProvider {
    long getEnergyStored();

    long getEnergyCapacity();
}
