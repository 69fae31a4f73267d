// Stand-in for Minecraft's ServerPlayer: a player on the server, linked to the client that plays it.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public Minecraft client;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.f_8924_ = server;
    }

    public void closeContainer() {
        // Leaves no menu, unlike Minecraft, which falls back to the inventory menu.
        containerMenu = null;
        if (client != null) {
            client.player.containerMenu = null;
            client.m_91152_(null);
        }
    }

    public int nextContainerId() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }
}
