/*
 * Client-only setup on the mod event bus. When client setup fires, it binds the solar panel menu
 * type to SolarPanelScreen and registers a config screen factory that builds GTSolarConfigScreen
 * from the parent screen it is given.
 */
package com.bellefen.client;

import com.bellefen.client.screen.GTSolarConfigScreen;
import com.bellefen.client.screen.SolarPanelScreen;
import com.bellefen.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "bellefen", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen binding to the main thread after the parallel setup step.
        // The config factory below is registered at once, during the event itself.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.SOLAR_PANEL_MENU.get(), SolarPanelScreen::new));
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new GTSolarConfigScreen(parent)));
    }
}
