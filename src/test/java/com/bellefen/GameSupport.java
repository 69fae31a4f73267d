/*
 * Holds the shared test game: the single mod load, the one server a test is using, and a count of
 * config reloads seen on the mod bus. reset tears down the client connection, the open screen, the
 * server and the client-side synced config, then writes the default config back only if it has
 * drifted. singleplayer and dedicated build a fresh world on top of reset. saveAndAwaitReload,
 * awaitReload and await let tests wait on reloads that arrive after a save returns. tick and
 * render drive server and client by hand.
 */
package com.bellefen;

import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.client.ClientConfigState;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.RegistryObject;

/** Starts the stand-in game once per test JVM and gives each test a clean client, server and config. */
public final class GameSupport {
    public static final GameProfile OWNER = GameProfile.named("Owner");
    /**
     * Read before a save and compared after it, because a reload event lands some time after the
     * save call returns.
     */
    private static final AtomicInteger RELOADS = new AtomicInteger();
    private static MinecraftServer server;

    private GameSupport() {
    }

    /**
     * The game directory is null until the first load, so it marks whether loading has happened.
     * synchronized keeps two first callers from both loading.
     */
    public static synchronized void start() {
        if (ModLoader.gameDirectory() != null) {
            return;
        }
        try {
            ModLoader.load(Files.createTempDirectory("gtsolar-game"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Listening starts after the load, so reloads during loading are not counted. Index 0 is
        // the bellefen mod.
        ModLoader.mods().get(0).getEventBus().addListener(ModConfigEvent.Reloading.class, event -> RELOADS.incrementAndGet());
    }

    public static void reset() {
        start();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_91403_() != null) {
            minecraft.leave();
        }
        minecraft.m_91152_(null);
        if (server != null) {
            server.stop();
            server = null;
        }
        // Drops any config the client got from a server, so tooltips read the local config again.
        ClientConfigState.disconnect();
        // Writing is skipped when nothing changed, because every save costs a reload wait of at
        // least 800 ms.
        if (!GTSolarConfigSnapshot.capture().equals(GTSolarConfigSnapshot.defaults())) {
            saveAndAwaitReload(GTSolarConfigSnapshot.defaults());
        }
    }

    /** A singleplayer world whose owner is logged in on the client. */
    public static MinecraftServer singleplayer() {
        reset();
        server = new MinecraftServer(OWNER);
        Minecraft.m_91087_().joinServer(server, OWNER);
        return server;
    }

    /** A dedicated server (no owner) that the client joins as the named player. */
    public static MinecraftServer dedicated(String playerName, boolean op) {
        reset();
        // A null owner makes this a dedicated server; singleplayer passes OWNER instead.
        server = new MinecraftServer(null);
        GameProfile profile = GameProfile.named(playerName);
        if (op) {
            // Operator status is granted before the client joins.
            server.m_6846_().op(profile);
        }
        Minecraft.m_91087_().joinServer(server, profile);
        return server;
    }

    public static void saveAndAwaitReload(GTSolarConfigSnapshot snapshot) {
        // The count must be taken before saving. A reload landing between the save and this read
        // would otherwise be missed, and the wait would time out.
        int before = RELOADS.get();
        snapshot.apply(true);
        awaitReload(before);
    }

    public static int reloads() {
        return RELOADS.get();
    }

    /** Waits for the file watcher's reload after a save, and for any reload that a corrected file's save brings. */
    public static void awaitReload(int before) {
        await(() -> RELOADS.get() > before);
        // After the first reload, keep sleeping until a whole 800 ms passes with no new one. seen
        // starts at -1, so at least one sleep always happens. If the count goes from 6 to 7 during
        // a sleep, the loop runs again and stops only after a quiet interval.
        for (int seen = -1; seen != RELOADS.get(); ) {
            seen = RELOADS.get();
            sleep(800);
        }
    }

    public static void await(BooleanSupplier condition) {
        // Ten-second limit, polled every 20 ms. A timeout throws AssertionError, so JUnit reports
        // it as a failed test.
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag; the sleep just ends early and the polling loops go on.
            Thread.currentThread().interrupt();
        }
    }

    public static SolarPanelBlockEntity placePanel(ServerLevel level, BlockPos pos, RegistryObject<Block> panel) {
        level.m_46597_(pos, panel.get().m_49966_());
        // Placing the block creates its block entity, which is cast here. A block without a panel
        // entity would make the cast fail.
        return (SolarPanelBlockEntity) level.m_7702_(pos);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // Server first, then client, once each per tick.
            server.tick();
            Minecraft.m_91087_().tick();
        }
    }

    public static GuiGraphics render(Screen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders with partial tick 0 into a fresh GuiGraphics, which the caller inspects for
        // drawn text.
        screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }
}
