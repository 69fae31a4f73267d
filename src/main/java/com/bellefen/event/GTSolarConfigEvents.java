/*
 * Listens on the mod event bus for config reloads of the bellefen mod. When a server is running,
 * it applies the new values to loaded solar panels and then pushes the config to every connected
 * player.
 */
package com.bellefen.event;

import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.network.GTSolarNetwork;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "bellefen", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GTSolarConfigEvents {
    private GTSolarConfigEvents() {
    }

    @SubscribeEvent
    public static void onConfigReload(ModConfigEvent.Reloading event) {
        if (!"bellefen".equals(event.getConfig().getModId())) {
            return;
        }

        // This is null when no server is running, and then the reload does nothing here.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            // The work is handed to the server's own thread, and panels are refreshed before the
            // sync goes out.
            server.execute(() -> {
                SolarPanelBlockEntity.refreshLoadedPanels();
                GTSolarNetwork.syncToAll(server);
            });
        }
    }
}
