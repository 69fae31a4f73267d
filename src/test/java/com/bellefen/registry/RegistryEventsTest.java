/*
 * Checks registry wiring after GameSupport.start runs once for the class. It verifies which items
 * each creative tab lists and in what order, and how missing ids from a saved world are remapped.
 * The items helper resolves registry suppliers into a plain list, so tab contents must match in
 * both order and membership.
 */
package com.bellefen.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bellefen.GameSupport;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegistryEventsTest {
    @BeforeAll
    static void start() {
        GameSupport.start();
    }

    @Test
    void creativeTabsListPanelsThenLayersAndCells() {
        // Tab f_256788_ lists exactly the seven panel items, LV through ZPM.
        assertEquals(items(ModBlocks.SOLAR_PANEL_LV_ITEM, ModBlocks.SOLAR_PANEL_MV_ITEM, ModBlocks.SOLAR_PANEL_HV_ITEM,
                ModBlocks.SOLAR_PANEL_EV_ITEM, ModBlocks.SOLAR_PANEL_IV_ITEM, ModBlocks.SOLAR_PANEL_LUV_ITEM, ModBlocks.SOLAR_PANEL_ZPM_ITEM),
            CreativeModeTabs.contents(CreativeModeTabs.f_256788_));
        // Tab f_256968_ lists every photoactive layer in tier order, then every solar cell.
        assertEquals(items(ModItems.PHOTOACTIVE_LAYER_LV, ModItems.PHOTOACTIVE_LAYER_MV, ModItems.PHOTOACTIVE_LAYER_HV,
                ModItems.PHOTOACTIVE_LAYER_EV, ModItems.PHOTOACTIVE_LAYER_IV, ModItems.PHOTOACTIVE_LAYER_LUV, ModItems.PHOTOACTIVE_LAYER_ZPM,
                ModItems.SOLAR_CELL_LV, ModItems.SOLAR_CELL_MV, ModItems.SOLAR_CELL_HV, ModItems.SOLAR_CELL_EV,
                ModItems.SOLAR_CELL_IV, ModItems.SOLAR_CELL_LUV, ModItems.SOLAR_CELL_ZPM),
            CreativeModeTabs.contents(CreativeModeTabs.f_256968_));
        // Nothing is added to the tools and utilities tab.
        assertEquals(List.of(), CreativeModeTabs.contents(CreativeModeTabs.TOOLS_AND_UTILITIES));
    }

    @Test
    void oldPanelIdIsRemappedAndOtherMissingIdsAreLeftAlone() {
        ResourceLocation oldPanel = ResourceLocation.fromNamespaceAndPath("bellefen", "lv_solar_panel");
        ResourceLocation otherMissing = ResourceLocation.fromNamespaceAndPath("bellefen", "mv_solar_panel");
        // The block list also has solar_panel_lv, which is registered, so it must not come back as
        // missing.
        Map<IForgeRegistry<?>, Collection<ResourceLocation>> saved = Map.of(
            ForgeRegistries.BLOCKS, List.of(oldPanel, otherMissing, ResourceLocation.fromNamespaceAndPath("bellefen", "solar_panel_lv")),
            ForgeRegistries.ITEMS, List.of(oldPanel, otherMissing));

        MissingMappingsEvent event = MissingMappingsEvent.loadWorldIds(saved);

        List<MissingMappingsEvent.Mapping<?>> blocks = event.getAllMappings(ForgeRegistries.BLOCKS);
        // Only the two unregistered ids are reported, in their saved order.
        assertEquals(List.of(oldPanel, otherMissing), blocks.stream().map(MissingMappingsEvent.Mapping::getKey).toList());
        // lv_solar_panel is remapped to the current LV panel block, while mv_solar_panel gets no
        // target.
        assertEquals(ModBlocks.SOLAR_PANEL_LV.get(), blocks.get(0).getTarget());
        assertNull(blocks.get(1).getTarget());
        List<MissingMappingsEvent.Mapping<?>> items = event.getAllMappings(ForgeRegistries.ITEMS);
        // The same remapping applies to the item registry.
        assertEquals(ModBlocks.SOLAR_PANEL_LV_ITEM.get(), items.get(0).getTarget());
        assertNull(items.get(1).getTarget());
    }

    @SafeVarargs
    private static List<Item> items(Supplier<? extends Item>... items) {
        return Stream.of(items).<Item>map(Supplier::get).toList();
    }
}
