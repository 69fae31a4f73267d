// Stand-in for Minecraft's client: its screen, and while in a world its connection, level, player and game mode.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Player player;
    public Screen screen;
    private ClientPacketListener connection;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    /**
     * Lays the screen out at a fixed 427 by 240, unlike Minecraft, which uses the window's scaled
     * size and first calls removed() on the screen being replaced.
     */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        if (screen != null) {
            screen.m_86600_();
        }
    }

    public ServerPlayer joinServer(MinecraftServer server, GameProfile profile) {
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), profile);
        serverPlayer.client = this;
        serverPlayer.setPos(0.5D, 65.0D, 0.5D);
        connection = new ClientPacketListener(serverPlayer);
        f_91073_ = new ClientLevel(server.overworld());
        player = new Player(f_91073_, profile);
        f_91072_ = new MultiPlayerGameMode(this, serverPlayer);
        server.m_6846_().add(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        return serverPlayer;
    }

    public void changeDimension(ResourceKey<Level> dimension) {
        ServerPlayer serverPlayer = connection.getServerPlayer();
        ServerLevel level = serverPlayer.f_8924_.getLevel(dimension);
        serverPlayer.setLevel(level);
        f_91073_ = new ClientLevel(level);
        player.setLevel(f_91073_);
    }

    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        ServerPlayer serverPlayer = connection.getServerPlayer();
        serverPlayer.f_8924_.m_6846_().remove(serverPlayer);
        serverPlayer.client = null;
        connection = null;
        f_91073_ = null;
        player = null;
        f_91072_ = null;
    }
}
