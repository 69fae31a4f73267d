/*
 * Sends the current config to each player as they log in, so a client holds the server's values
 * from the start.
 */
package com.bellefen.event;

import com.bellefen.network.GTSolarNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellefen")
public final class GTSolarForgeEvents {
    private GTSolarForgeEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are synced, and any other entity is skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            GTSolarNetwork.syncToPlayer(player);
        }
    }
}
