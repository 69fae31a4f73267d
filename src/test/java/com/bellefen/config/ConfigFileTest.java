/*
 * Checks the common config file on disk. After a reset it holds the default values with their
 * comments; after an edit with invalid values, the reload restores both the captured snapshot and
 * the file text to the defaults.
 */
package com.bellefen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.GameSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigFileTest {
    private static final Path FILE = Path.of("config", "bellefen-common.toml");

    @BeforeEach
    void setUp() {
        GameSupport.reset();
    }

    @Test
    void fileIsWrittenWithDefaultsAndComments() throws Exception {
        String toml = Files.readString(ModLoader.gameDirectory().resolve(FILE));
        assertTrue(toml.contains("[solar_panel_lv]"));
        assertTrue(toml.contains("#EU generated per tick when the panel is active."));
        assertTrue(toml.contains("generation_per_tick = 32"));
        assertTrue(toml.contains("\"minecraft:the_nether=0.0\""));
    }

    @Test
    void outOfRangeValuesAndMalformedOverrideListsFallBackToDefaults() throws Exception {
        Path file = ModLoader.gameDirectory().resolve(FILE);
        // Each replacement breaks a different rule: a negative generation, a rain factor of 1.5, a
        // non-numeric desert multiplier and an id without a namespace.
        String toml = Files.readString(file)
            .replaceFirst("generation_per_tick = 32", "generation_per_tick = -5")
            .replaceFirst("rain = [0-9.]+", "rain = 1.5")
            .replace("\"minecraft:desert=1.10\"", "\"minecraft:desert=abc\"")
            .replace("\"minecraft:the_end=0.0\"", "\"notanid=1.0\"");
        // The reload count is read before writing, so awaitReload waits for a reload after this
        // write and not an earlier one.
        int before = GameSupport.reloads();
        Files.writeString(file, toml);
        GameSupport.awaitReload(before);

        assertEquals(GTSolarConfigSnapshot.defaults(), GTSolarConfigSnapshot.capture());
        // The invalid generation value is also written back to the file as its default.
        assertTrue(Files.readString(file).contains("generation_per_tick = 32"));
    }
}
