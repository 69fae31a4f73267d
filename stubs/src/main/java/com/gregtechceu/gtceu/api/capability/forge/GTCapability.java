// Stand-in for GregTech CEu's GTCapability: the energy capabilities.
package com.gregtechceu.gtceu.api.capability.forge;

import com.gregtechceu.gtceu.api.capability.IEnergyContainer;
import com.gregtechceu.gtceu.api.capability.IEnergyInfoProvider;

import net.minecraftforge.common.capabilities.Capability;

public final class GTCapability {
    public static final Capability<IEnergyContainer> CAPABILITY_ENERGY_CONTAINER = new Capability<>("energy_container");
    public static final Capability<IEnergyInfoProvider> CAPABILITY_ENERGY_INFO_PROVIDER = new Capability<>("energy_info_provider");

    private GTCapability() {
    }
}
