// Stand-in for GregTech CEu's IEnergyContainer: a block that takes or gives EU in packets of voltage × amperage.
package com.gregtechceu.gtceu.api.capability;

import net.minecraft.core.Direction;

public interface IEnergyContainer extends IEnergyInfoProvider {
    long acceptEnergyFromNetwork(Direction side, long voltage, long amperage);

    boolean inputsEnergy(Direction side);

    boolean outputsEnergy(Direction side);

    long changeEnergy(long differenceAmount);

    default long addEnergy(long energyToAdd) {
        return changeEnergy(energyToAdd);
    }

    long getOutputAmperage();

    long getOutputVoltage();

    long getInputAmperage();

    long getInputVoltage();
}
