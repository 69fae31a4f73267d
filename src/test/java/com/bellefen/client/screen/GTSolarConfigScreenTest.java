/*
 * Drives the config editor the way a player would. Widgets are found by label and optionally by
 * row y, clicked just inside their corner, filled by backspacing and typing, and checked through
 * the text and colours captured from one render. Tests cover editing the local file with no world,
 * an owner editing through the server, a read-only non-op view whose forced update the server
 * refuses, an op update sent to every client, and the biome id picker.
 */
package com.bellefen.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.GameSupport;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.config.GTSolarConfig;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.bellefen.config.GTSolarConfigSnapshot.TierSettings;
import com.bellefen.network.GTSolarNetwork;
import com.bellefen.network.GTSolarNetwork.SyncConfigPacket;
import com.bellefen.registry.ModBlocks;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GTSolarConfigScreenTest {
    /**
     * Colours as ARGB ints, compared with the colours recorded for rendered status text and field
     * text.
     */
    private static final int RED = 0xFFFF5555;
    private static final int GREEN = 0xFF55FF55;
    private static final String GENERATION = "Generation (EU/t)";

    @BeforeEach
    void setUp() {
        GameSupport.reset();
    }

    @Test
    void editorWithoutAWorldValidatesAppliesResetsAndEditsOverrideRows() throws Exception {
        MinecraftServer server = GameSupport.singleplayer();
        SolarPanelBlockEntity panel = panel(server);
        // Leaving the world makes the editor work on the local config; the server and panel are
        // still used further down.
        mc().leave();
        openEditor();
        assertInstanceOf(GTSolarConfigScreen.class, mc().screen);
        click(find("Panels", -1));

        EditBox generation = type(box(GENERATION, -1), "abc");
        // A non-numeric value turns the field red, clears Apply's flag and shows the red notice.
        assertEquals(RED, generation.getTextColor());
        assertFalse(find("Apply", -1).f_93623_);
        assertEquals(RED, color("Some values are invalid"));
        type(generation, "64");
        mc().screen.m_6050_(0, 0, -1);
        mc().screen.m_6050_(0, 0, -1);
        // 0 A is below the 1 A base amperage. This rule spans two fields and also blocks Apply.
        EditBox overdrive = type(box("Overdrive Amperage (A)", -1), "0");
        assertEquals(RED, overdrive.getTextColor());
        assertEquals(RED, color("Overdrive amperage must not be below base amperage"));
        assertFalse(find("Apply", -1).f_93623_);
        type(overdrive, "2");
        int before = GameSupport.reloads();
        click(find("Apply", -1));
        // One server tick is enough for the panel to show 64, and the file already holds the new
        // value.
        GameSupport.tick(server, 1);
        assertEquals(64, panel.getData().m_6413_(2));
        assertTrue(toml().contains("generation_per_tick = 64"));
        // Waits for the reload brought by that save before going on.
        GameSupport.awaitReload(before);

        click(find("Reset to Defaults", -1));
        // Reset to Defaults refills the form with 32; the value is only written by the later
        // Apply.
        assertEquals("32", box(GENERATION, -1).m_94155_());
        click(find("Dimensions", -1));
        mc().screen.m_6050_(0, 0, -1);
        click(find("Add Dimension", -1));
        // The new row is the first empty edit box, and its y is used to target that row's other
        // widgets.
        int row = mc().screen.widgets().stream().filter(w -> w instanceof EditBox box && box.m_94155_().isEmpty())
                .findFirst().orElseThrow().getY();
        type(box("Dimension ID", row), "mymod:moon");
        type(box("Multiplier", row), "1.25");
        apply();
        // Overrides are stored as quoted id=multiplier strings, and applying the reset form also
        // put generation back at 32.
        assertTrue(toml().contains("\"mymod:moon=1.25\""));
        assertEquals(32, GTSolarConfig.lvGenerationPerTick());

        // The × button on the same row removes the override; after applying, the file no longer
        // mentions it.
        click(find("\u00d7", row));
        apply();
        assertFalse(toml().contains("mymod:moon"));
    }

    @Test
    void ownerEditorLoadsFromTheServerOnOpenAndAppliesThroughIt() throws Exception {
        MinecraftServer server = GameSupport.singleplayer();
        SolarPanelBlockEntity panel = panel(server);
        // The server's config is set to 40 in memory only, while the form first shows 32.
        GTSolarConfig.COMMON.lvGenerationPerTick.set(40L);
        List<Object> received = mc().m_91403_().received();
        received.clear();
        openEditor();
        // Opening the editor brings exactly one packet to the client. The form still shows 32
        // until a client tick handles that packet and shows 40.
        assertEquals(1, received.size());
        click(find("Panels", -1));
        assertEquals("32", box(GENERATION, -1).m_94155_());
        mc().tick();
        assertEquals("40", box(GENERATION, -1).m_94155_());

        type(box(GENERATION, -1), "64");
        int before = GameSupport.reloads();
        click(find("Apply", -1));
        // The status reads Saving... until the server's answer is handled; the next client tick
        // shows the green confirmation.
        assertNotNull(color("Saving..."));
        mc().tick();
        assertEquals(GREEN, color("Configuration applied"));
        assertTrue(toml().contains("generation_per_tick = 64"));
        server.tick();
        // The server applies the value on its next tick.
        assertEquals(64, panel.getData().m_6413_(2));
        GameSupport.awaitReload(before);
    }

    @Test
    void nonOpEditorIsReadOnlyAndAnUpdateSentAnywayIsRefused() throws Exception {
        GameSupport.dedicated("Guest", false);
        openEditor();
        click(find("Panels", -1));
        EditBox generation = type(box(GENERATION, -1), "64");
        // Typing has no effect in the read-only form, and Apply stays off.
        assertEquals("32", generation.m_94155_());
        assertFalse(find("Apply", -1).f_93623_);
        assertNotNull(color("Read only: you may not edit this server's configuration"));

        // Sending the update directly goes around the disabled button. The server answers with a
        // red refusal, and both the live config and the file stay at 32.
        GTSolarNetwork.updateConfig(lv(64, 2));
        mc().tick();
        assertEquals(RED, color("Permission denied: only operators can edit the server config"));
        assertEquals(32, GTSolarConfig.lvGenerationPerTick());
        assertTrue(toml().contains("generation_per_tick = 32"));
    }

    @Test
    void opUpdateIsSavedAndSentToEveryPlayerUnlessInvalid() throws Exception {
        MinecraftServer server = GameSupport.dedicated("Admin", true);
        Minecraft other = new Minecraft();
        // A second client joins, so the update can be checked on a player who sent nothing.
        other.joinServer(server, GameProfile.named("Other"));
        int before = GameSupport.reloads();
        GTSolarNetwork.updateConfig(lv(64, 2));
        // No tick comes first: the reply is already the last packet the sender received, and it
        // carries the applied status key.
        assertEquals("config.bellefen.status.applied", lastSync(mc()).statusKey());
        assertEquals(64, lastSync(other).snapshot().tiers().get(0).generationPerTick());
        assertTrue(toml().contains("generation_per_tick = 64"));
        GameSupport.awaitReload(before);

        // Overdrive 0 is below the base of 1 and fails validation. The sender gets the overdrive
        // status key, and the stored value stays 2.
        GTSolarNetwork.updateConfig(lv(64, 0));
        assertEquals("config.bellefen.validation.overdrive", lastSync(mc()).statusKey());
        assertEquals(2, GTSolarConfig.lvOverdriveOutputAmperage());
    }

    @Test
    void biomePickerListsFiltersAndPicksIds() {
        openEditor();
        click(find("Biomes", -1));
        click(find("Search", -1));
        // With no world loaded, the picker reports that biomes cannot be listed.
        assertNotNull(color("No world loaded: join a world to list its biomes"));

        GameSupport.singleplayer();
        openEditor();
        click(find("Biomes", -1));
        // The first override row sits 24 pixels below the first widget labelled Biome ID and holds
        // minecraft:badlands.
        int row = box("Biome ID", -1).getY() + 24;
        assertEquals("minecraft:badlands", box("Biome ID", row).m_94155_());
        click(find("Search", row));
        EditBox search = type(box("Biome", -1), "");
        // The picker shows ids in alphabetical order, five at a time; one scroll step moves the
        // list down by one.
        assertEquals(List.of("minecraft:badlands", "minecraft:bamboo_jungle", "minecraft:basalt_deltas",
                "minecraft:beach", "minecraft:birch_forest"), results());
        mc().screen.m_6050_(0, 0, -1);
        assertEquals("minecraft:bamboo_jungle", results().get(0));
        type(search, "desert");
        assertEquals(List.of("minecraft:desert"), results());
        // Clicking a result returns to the config screen and fills the row the picker was opened
        // from.
        click(find("minecraft:desert", -1));
        assertInstanceOf(GTSolarConfigScreen.class, mc().screen);
        assertEquals("minecraft:desert", box("Biome ID", row).m_94155_());

        click(find("Search", row));
        search = type(box("Biome", -1), "Not An Id");
        // Text not in namespace:path form turns red and disables Select; a valid id typed
        // afterwards is accepted through Select.
        assertEquals(RED, search.getTextColor());
        assertEquals(RED, color("Invalid ID: use the form namespace:path"));
        assertFalse(find("Select", -1).f_93623_);
        type(search, "minecraft:plains");
        click(find("Select", -1));
        assertEquals("minecraft:plains", box("Biome ID", row).m_94155_());
    }

    private static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    private static SolarPanelBlockEntity panel(MinecraftServer server) {
        server.overworld().setDayTime(6000);
        SolarPanelBlockEntity panel = GameSupport.placePanel(server.overworld(), new BlockPos(0, 64, 0), ModBlocks.SOLAR_PANEL_LV);
        GameSupport.tick(server, 1);
        assertEquals(32, panel.getData().m_6413_(2));
        return panel;
    }

    private static void openEditor() {
        mc().m_91152_(new ModListScreen());
        click(find("Config", -1));
    }

    private static void apply() {
        int before = GameSupport.reloads();
        click(find("Apply", -1));
        GameSupport.awaitReload(before);
    }

    private static AbstractWidget find(String message, int y) {
        // A y below zero matches any row, and the failure message lists every widget on the
        // screen.
        return mc().screen.widgets().stream()
                .filter(w -> w.getMessage().getString().equals(message) && (y < 0 || w.getY() == y))
                .findFirst().orElseThrow(() -> new AssertionError("No " + message + " in " + mc().screen.widgets()));
    }

    private static EditBox box(String label, int y) {
        return (EditBox) find(label, y);
    }

    private static void click(AbstractWidget widget) {
        // Clicks one pixel inside the widget's top-left corner and requires the screen to handle
        // the click.
        assertTrue(mc().screen.m_6375_(widget.getX() + 1, widget.getY() + 1, 0));
    }

    private static EditBox type(EditBox box, String text) {
        click(box);
        // Backspace repeats until the screen stops consuming it, then each character is typed.
        while (mc().screen.keyPressed(EditBox.KEY_BACKSPACE)) {
        }
        text.chars().forEach(c -> mc().screen.charTyped((char) c));
        return box;
    }

    private static Integer color(String text) {
        // Renders once at 0,0 and returns the colour of the first text equal to the argument, or
        // null if that text was not drawn.
        return GameSupport.render(mc().screen, 0, 0).texts.stream().filter(t -> t.text().equals(text))
                .map(GuiGraphics.Text::color).findFirst().orElse(null);
    }

    private static List<String> results() {
        // Only widgets with the f_93624_ flag set and a label starting with minecraft: count as
        // picker results.
        return mc().screen.widgets().stream().filter(w -> w.f_93624_ && w.getMessage().getString().startsWith("minecraft:"))
                .map(w -> w.getMessage().getString()).toList();
    }

    private static String toml() throws Exception {
        return Files.readString(ModLoader.gameDirectory().resolve("config/bellefen-common.toml"));
    }

    private static SyncConfigPacket lastSync(Minecraft client) {
        List<Object> received = client.m_91403_().received();
        // The most recent packet that client received, cast as a config sync.
        return (SyncConfigPacket) received.get(received.size() - 1);
    }

    private static GTSolarConfigSnapshot lv(long generation, long overdrive) {
        // Defaults with only the LV generation and overdrive amperage replaced.
        GTSolarConfigSnapshot d = GTSolarConfigSnapshot.defaults();
        List<TierSettings> tiers = new ArrayList<>(d.tiers());
        TierSettings t = tiers.get(0);
        tiers.set(0, new TierSettings(generation, t.buffer(), t.outputVoltage(), t.baseOutputAmperage(), overdrive,
                t.morningMultiplier(), t.dayMultiplier(), t.eveningMultiplier(), t.nightMultiplier()));
        return new GTSolarConfigSnapshot(tiers, d.glassMultiplier(), d.rainMultiplier(), d.thunderMultiplier(),
                d.defaultBiomeMultiplier(), d.biomeOverrides(), d.defaultDimensionMultiplier(), d.dimensionOverrides());
    }
}
