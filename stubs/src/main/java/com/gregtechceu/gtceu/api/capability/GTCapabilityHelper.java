// Stand-in for GregTech CEu's GTCapabilityHelper: finds a block's energy container.
package com.gregtechceu.gtceu.api.capability;

import com.gregtechceu.gtceu.api.capability.forge.GTCapability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GTCapabilityHelper {
    private GTCapabilityHelper() {
    }

    public static IEnergyContainer getEnergyContainer(Level level, BlockPos pos, Direction side) {
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity == null ? null
            : blockEntity.getCapability(GTCapability.CAPABILITY_ENERGY_CONTAINER, side).resolve().orElse(null);
    }
}
