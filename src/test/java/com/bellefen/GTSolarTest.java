/*
 * Checks what the mod leaves in the game after loading: one panel block per tier in TIERS, 21
 * items, one block entity type, one menu type, a network channel with three messages, a COMMON
 * config written to disk, a menu screen and a config screen factory. It also checks that panel
 * tooltip text comes from the lang file. Each test runs after GameSupport.reset, which loads the
 * game once and clears any world, screen or changed config left by earlier tests.
 */
package com.bellefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellefen.client.screen.GTSolarConfigScreen;
import com.bellefen.config.GTSolarConfig;
import com.bellefen.registry.ModBlockEntities;
import com.bellefen.registry.ModBlocks;
import com.bellefen.registry.ModMenus;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GTSolarTest {
    /**
     * Tier suffixes in registry order. The block keys are compared against this list as a list, so
     * both order and count matter.
     */
    private static final List<String> TIERS = List.of("lv", "mv", "hv", "ev", "iv", "luv", "zpm");

    @BeforeEach
    void setUp() {
        // reset also performs the one-time load, so ModLoader.mods() is filled before the first
        // assertion.
        GameSupport.reset();
    }

    @Test
    void forgeLoadsTheModWithEverythingItRegisters() throws Exception {
        ModContainer mod = ModLoader.mods().get(0);
        assertEquals("bellefen", mod.getModId());
        assertEquals(TIERS.stream().map(tier -> id("solar_panel_" + tier)).toList(), List.copyOf(ForgeRegistries.BLOCKS.getKeys()));
        // The loop below names two items per tier, 14 in all, so the total of 21 leaves seven more
        // keys that the loop does not check by name.
        assertEquals(21, ForgeRegistries.ITEMS.getKeys().size());
        for (String tier : TIERS) {
            assertTrue(ForgeRegistries.ITEMS.containsKey(id("photoactive_layer_" + tier)));
            assertTrue(ForgeRegistries.ITEMS.containsKey(id("solar_cell_" + tier)));
            // Each panel's default state must be accepted by the single solar_panel block entity
            // type, while stone's default state must not.
            assertTrue(ModBlockEntities.SOLAR_PANEL.get().isValid(ForgeRegistries.BLOCKS.getValue(id("solar_panel_" + tier)).m_49966_()));
        }
        assertFalse(ModBlockEntities.SOLAR_PANEL.get().isValid(Blocks.STONE.m_49966_()));
        assertEquals(List.of(id("solar_panel")), List.copyOf(ForgeRegistries.BLOCK_ENTITY_TYPES.getKeys()));
        assertEquals(List.of(id("solar_panel_menu")), List.copyOf(ForgeRegistries.MENU_TYPES.getKeys()));
        // The channel is looked up by the id bellefen:main and must hold exactly three registered
        // messages.
        assertEquals(3, NetworkRegistry.findChannel(id("main")).messageCount());

        ModConfig config = mod.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertEquals(GTSolarConfig.SPEC, config.getSpec());
        // The file exists because loading saved the COMMON spec into the temporary game directory
        // that GameSupport.start created.
        assertTrue(Files.exists(ModLoader.gameDirectory().resolve("config/bellefen-common.toml")));

        assertTrue(MenuScreens.isRegistered(ModMenus.SOLAR_PANEL_MENU.get()));
        ConfigScreenHandler.ConfigScreenFactory factory = mod.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        // The factory is given a null parent screen, and only the type of the screen it builds is
        // checked.
        assertInstanceOf(GTSolarConfigScreen.class, factory.screenFunction().apply(Minecraft.m_91087_(), null));
    }

    @Test
    void panelTooltipsComeFromTheLangFile() {
        // Each list holds the name, generation, buffer and output lines in order. Both buffers are
        // 400 times the generation: 32 × 400 = 12800 and 131072 × 400 = 52428800.
        assertEquals(List.of("LV Solar Panel", "Generates 32 EU/t", "Buffer: 12800 EU", "Output: 32 V, 1 A (Overdrive: 2 A)"),
            tooltip(ModBlocks.SOLAR_PANEL_LV_ITEM));
        assertEquals(List.of("ZPM Solar Panel", "Generates 131072 EU/t", "Buffer: 52428800 EU", "Output: 131072 V, 1 A (Overdrive: 2 A)"),
            tooltip(ModBlocks.SOLAR_PANEL_ZPM_ITEM));
    }

    private static List<String> tooltip(RegistryObject<? extends Item> item) {
        // Built from a fresh stack with a null level and the normal flag, then flattened to plain
        // strings, so the lines must resolve to the lang file's wording.
        return new ItemStack(item.get()).getTooltipLines(null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    private static ResourceLocation id(String path) {
        // Every id sits in the bellefen namespace, the same mod id asserted above.
        return ResourceLocation.fromNamespaceAndPath("bellefen", path);
    }
}
