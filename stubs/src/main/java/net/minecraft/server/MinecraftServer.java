// Stand-in for Minecraft's server: integrated (with a singleplayer owner) or dedicated; ticks its levels and players.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final GameProfile singleplayerOwner;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(GameProfile singleplayerOwner) {
        this.singleplayerOwner = singleplayerOwner;
        for (ResourceKey<Level> dimension : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            getLevel(dimension);
        }
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Makes a level for any dimension not yet present, unlike Minecraft, which returns null
        // for an unknown one.
        return levels.computeIfAbsent(dimension, ServerLevel::new);
    }

    public ServerLevel overworld() {
        return getLevel(Level.f_46428_);
    }

    public boolean m_7779_(GameProfile profile) {
        // Compares the whole profile, id and name exactly, unlike Minecraft, which compares only
        // the names and ignores case.
        return singleplayerOwner != null && singleplayerOwner.equals(profile);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer player : playerList.m_11314_()) {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu != null && !menu.m_6875_(player)) {
                player.closeContainer();
                continue;
            }
            AbstractContainerMenu clientMenu = player.client == null ? null : player.client.player.containerMenu;
            if (menu != null && clientMenu != null && clientMenu.f_38840_ == menu.f_38840_) {
                menu.broadcastChanges(clientMenu);
            }
        }
    }

    public void stop() {
        levels.values().forEach(ServerLevel::unloadAll);
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
