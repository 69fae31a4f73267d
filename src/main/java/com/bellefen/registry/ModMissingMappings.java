/*
 * Runs on the game bus when Forge reports ids in saved data that are no longer registered. It
 * scans the missing blocks first, then the missing items, in the bellefen namespace only.
 */
package com.bellefen.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Remaps the old block and item id {@code lv_solar_panel} to the
 * LV tier solar panel ({@code solar_panel_lv}).
 */
@Mod.EventBusSubscriber(modid = "bellefen", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModMissingMappings {

    private static final String OLD_SOLAR_PANEL_ID = "lv_solar_panel";

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onMissingMappings(MissingMappingsEvent event) {
        remapBlocks(event);
        remapItems(event);
    }

    private static void remapBlocks(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<Block> mapping : event.getMappings(
                ForgeRegistries.BLOCKS.getRegistryKey(), "bellefen")) {
            // Entries that do not match are left untouched, so Forge applies its default handling
            // to them.
            if (isOldSolarPanel(mapping.getKey())) {
                mapping.remap(ModBlocks.SOLAR_PANEL_LV.get());
            }
        }
    }

    private static void remapItems(MissingMappingsEvent event) {
        for (MissingMappingsEvent.Mapping<Item> mapping : event.getMappings(
                ForgeRegistries.ITEMS.getRegistryKey(), "bellefen")) {
            if (isOldSolarPanel(mapping.getKey())) {
                // Items form a separate registry, so without this pass a held legacy panel would
                // still be reported missing even after the placed block is remapped.
                mapping.remap(ModBlocks.SOLAR_PANEL_LV_ITEM.get());
            }
        }
    }

    private static boolean isOldSolarPanel(ResourceLocation key) {
        // A null key yields false rather than throwing. Any other key matches only on an exact,
        // case-sensitive string equality with the old id.
        return key != null && OLD_SOLAR_PANEL_ID.equals(key.m_135815_());
    }
}
