/*
 * Registers one block entity type in the bellefen namespace, shared by all seven solar panel tier
 * blocks from ModBlocks, and exposes register so the mod bus can attach the queued entry. The type
 * is built lazily, so the blocks are only read once the registry event runs and they already
 * exist.
 */
package com.bellefen.registry;

import com.bellefen.blockentity.SolarPanelBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "bellefen");

    /**
     * One type serves every tier: the builder receives the SolarPanelBlockEntity constructor
     * reference and the seven tier blocks, so adding a new tier means adding its block to this
     * array too.
     */
    public static final RegistryObject<BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL =
            BLOCK_ENTITIES.register("solar_panel",
                    () -> BlockEntityType.Builder.m_155273_(SolarPanelBlockEntity::new,
                            new Block[]{
                            ModBlocks.SOLAR_PANEL_LV.get(),
                            ModBlocks.SOLAR_PANEL_MV.get(),
                            ModBlocks.SOLAR_PANEL_HV.get(),
                            ModBlocks.SOLAR_PANEL_EV.get(),
                            ModBlocks.SOLAR_PANEL_IV.get(),
                            ModBlocks.SOLAR_PANEL_LUV.get(),
                            ModBlocks.SOLAR_PANEL_ZPM.get()}
                    ).m_58966_(null)
            );

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
