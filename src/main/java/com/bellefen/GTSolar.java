/*
 * Mod entry point: when constructed, it registers the common config spec and the network, then
 * hands the mod event bus to the block, block entity, menu and item registries.
 */
package com.bellefen;

import com.bellefen.config.GTSolarConfig;
import com.bellefen.network.GTSolarNetwork;
import com.bellefen.registry.ModBlockEntities;
import com.bellefen.registry.ModBlocks;
import com.bellefen.registry.ModItems;
import com.bellefen.registry.ModMenus;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(GTSolar.MODID)
public class GTSolar {

    public static final String MODID = "bellefen";

    public GTSolar() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, GTSolarConfig.SPEC);
        GTSolarNetwork.register();
        ModBlocks.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModBlockEntities.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModMenus.register(FMLJavaModLoadingContext.get().getModEventBus());
        ModItems.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
