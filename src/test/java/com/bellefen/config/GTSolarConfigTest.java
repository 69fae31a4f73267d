/*
 * Exercises GTSolarConfig both through the live config file and in memory. Edits go through edit,
 * which rewrites the toml on disk and blocks until the reload count passes its earlier value, so
 * later assertions see reloaded values. The tests cover three things. A running server pushes new
 * generation into panels and sends a SyncConfigPacket. A flawed override entry in the file resets
 * its whole list. The multiplier getters consult an installed client runtime snapshot before the
 * config values.
 */
package com.bellefen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bellefen.GameSupport;
import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.config.GTSolarConfigSnapshot.MultiplierOverride;
import com.bellefen.network.GTSolarNetwork.SyncConfigPacket;
import com.bellefen.registry.ModBlocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GTSolarConfigTest {
    private static final ResourceLocation DESERT = ResourceLocation.m_135820_("minecraft:desert");
    private static final ResourceLocation JUNGLE = ResourceLocation.m_135820_("minecraft:jungle");
    private static final ResourceLocation NETHER = ResourceLocation.m_135820_("minecraft:the_nether");
    private static final ResourceLocation MOON = ResourceLocation.m_135820_("mymod:moon");

    @BeforeEach
    void setUp() {
        GameSupport.reset();
    }

    @Test
    void editingTheFileWhileAServerRunsRefreshesPanelsAndResendsTheConfig() throws Exception {
        MinecraftServer server = GameSupport.singleplayer();
        server.overworld().setDayTime(6000);
        SolarPanelBlockEntity panel = GameSupport.placePanel(server.overworld(), new BlockPos(0, 64, 0), ModBlocks.SOLAR_PANEL_LV);
        // Data slot 2 carries the panel's generation per tick, 32 for LV under the defaults.
        GameSupport.tick(server, 1);
        assertEquals(32, panel.getData().m_6413_(2));

        edit(toml -> toml.replaceFirst("generation_per_tick = 32", "generation_per_tick = 50"));
        // Clearing the client's received list after the reload means index 0 must be a packet sent
        // during the following tick.
        List<Object> received = Minecraft.m_91087_().m_91403_().received();
        received.clear();
        GameSupport.tick(server, 1);

        assertEquals(50, panel.getData().m_6413_(2));
        assertEquals(50, ((SyncConfigPacket) received.get(0)).snapshot().tiers().get(0).generationPerTick());
    }

    @Test
    void overrideEntriesWithAnyFlawFallBackToDefaultsOnReload() throws Exception {
        // Row 0 is the only valid pair: it has spaces around '=', a value of 10.0 and a
        // 118-character path. Each later row has at least one flawed entry: a path one character
        // longer, a missing value or id, an id without a namespace, an upper-case letter, NaN, a
        // negative, 10.5 or Infinity.
        String[][] entries = {
            {"minecraft:jungle = 10.0", "minecraft:" + "p".repeat(118) + "=0.0"},
            {"minecraft:" + "p".repeat(119) + "=1.0", "minecraft:the_end=" + "0".repeat(239) + "1"},
            {"minecraft:jungle", "=1.0"},
            {"minecraft:jungle=", "the_end=1.0"},
            {"minecraft:Jungle=1.0", "minecraft:the_end=abc"},
            {"minecraft:jungle=NaN", "minecraft:the_end=-0.5"},
            {"minecraft:jungle=10.5", "minecraft:the_end=Infinity"}
        };
        ForgeConfigSpec.ConfigValue<List<? extends String>> biomes = GTSolarConfig.COMMON.biomeMultiplierOverrides;
        ForgeConfigSpec.ConfigValue<List<? extends String>> dimensions = GTSolarConfig.COMMON.dimensionMultiplierOverrides;
        for (int index = 0; index < entries.length; index++) {
            String biome = entries[index][0];
            String dimension = entries[index][1];
            // Both lists are replaced in one edit, each keeping one good entry, so one flawed
            // entry must discard its entire list.
            edit(toml -> toml
                    .replaceFirst("(?m)^(\\s*biome_multiplier_overrides = ).*$", "$1[\"minecraft:desert=3.0\", \"" + biome + "\"]")
                    .replaceFirst("(?m)^(\\s*multiplier_overrides = ).*$", "$1[\"minecraft:overworld=1.0\", \"" + dimension + "\"]"));
            boolean valid = index == 0;
            // The entry under test serves as the failure message, so a failing row can be
            // identified.
            assertEquals(valid ? List.of("minecraft:desert=3.0", biome) : biomes.getDefault(), biomes.get(), biome);
            assertEquals(valid ? List.of("minecraft:overworld=1.0", dimension) : dimensions.getDefault(), dimensions.get(), dimension);
        }
        // The last, flawed edit also dropped the desert=3.0 entry, so desert reads its default
        // 1.1.
        assertEquals(1.1, GTSolarConfig.biomeMultiplier(DESERT));
    }

    @Test
    void multipliersComeFromTheConfigOrTheInstalledRuntimeSnapshot() {
        // Values set directly, with no reload, are parsed entry by entry. The empty string, the
        // entry without a value, the non-numeric value and 12 are each skipped, falling back to
        // 2.0, while the spaced jungle entry gives 0.5.
        GTSolarConfig.COMMON.defaultBiomeMultiplier.set(2.0);
        GTSolarConfig.COMMON.biomeMultiplierOverrides.set(List.of("", "minecraft:desert", "minecraft:swamp=x",
                "minecraft:taiga=12", "minecraft:jungle = 0.5"));
        GTSolarConfig.COMMON.defaultDimensionMultiplier.set(0.5);
        GTSolarConfig.COMMON.dimensionMultiplierOverrides.set(List.of("minecraft:the_nether=x", "mymod:moon=1.25"));
        // A null id returns the default multiplier.
        assertEquals(2.0, GTSolarConfig.biomeMultiplier(null));
        assertEquals(2.0, GTSolarConfig.biomeMultiplier(DESERT));
        assertEquals(2.0, GTSolarConfig.biomeMultiplier(ResourceLocation.m_135820_("minecraft:swamp")));
        assertEquals(2.0, GTSolarConfig.biomeMultiplier(ResourceLocation.m_135820_("minecraft:taiga")));
        assertEquals(0.5, GTSolarConfig.biomeMultiplier(JUNGLE));
        assertEquals(0.5, GTSolarConfig.dimensionMultiplier(null));
        // The non-numeric nether entry leaves the nether on the dimension default 0.5.
        assertEquals(0.5, GTSolarConfig.dimensionMultiplier(NETHER));
        assertEquals(1.25, GTSolarConfig.dimensionMultiplier(MOON));

        GTSolarConfigSnapshot d = GTSolarConfigSnapshot.defaults();
        // An installed runtime snapshot replaces the config values entirely, so jungle now reads
        // its 3.0 default and moon its 0.25 default, even though the config has entries for them.
        GTSolarConfig.setClientRuntimeSnapshot(new GTSolarConfigSnapshot(d.tiers(), 0.7, 0.4, 0.0,
                3.0, List.of(new MultiplierOverride("minecraft:desert", 1.5)),
                0.25, List.of(new MultiplierOverride("minecraft:the_nether", 0.75))));
        assertEquals(1.5, GTSolarConfig.biomeMultiplier(DESERT));
        assertEquals(3.0, GTSolarConfig.biomeMultiplier(JUNGLE));
        assertEquals(3.0, GTSolarConfig.biomeMultiplier(null));
        assertEquals(0.75, GTSolarConfig.dimensionMultiplier(NETHER));
        assertEquals(0.25, GTSolarConfig.dimensionMultiplier(MOON));
        // A snapshot that fails validation, here a NaN biome default, is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> GTSolarConfig.setClientRuntimeSnapshot(
                new GTSolarConfigSnapshot(d.tiers(), 0.7, 0.4, 0.0, Double.NaN, List.of(), 0.0, List.of())));

        // Clearing the runtime snapshot brings back the config-backed results.
        GTSolarConfig.clearClientRuntimeSnapshot();
        assertEquals(0.5, GTSolarConfig.biomeMultiplier(JUNGLE));
        assertEquals(1.25, GTSolarConfig.dimensionMultiplier(MOON));
    }

    /**
     * Reads the reload count before writing, so waiting cannot be satisfied by an earlier reload.
     */
    private static void edit(UnaryOperator<String> change) throws IOException {
        int before = GameSupport.reloads();
        Files.writeString(file(), change.apply(Files.readString(file())));
        GameSupport.awaitReload(before);
    }

    private static Path file() {
        return ModLoader.gameDirectory().resolve("config/bellefen-common.toml");
    }
}
