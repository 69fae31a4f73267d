/*
 * Fills two built-in creative tabs with this mod's items whenever the game builds tab contents.
 * The seven solar panel block items go into one tab, and the fourteen crafting parts go into
 * another. The annotation subscribes the class on the mod bus automatically, so no manual
 * registration call is needed.
 */
package com.bellefen.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bellefen", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModCreativeTabs {

    @SubscribeEvent
    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab. Any other tab key falls through both branches and receives
        // nothing.
        if (event.getTabKey() == CreativeModeTabs.f_256788_) {
            event.accept(ModBlocks.SOLAR_PANEL_LV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_MV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_HV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_EV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_IV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_LUV_ITEM);
            event.accept(ModBlocks.SOLAR_PANEL_ZPM_ITEM);
        } else if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            // Items appear in the order they are accepted, so all photoactive layers come before
            // all solar cells, each group running from LV to ZPM.
            event.accept(ModItems.PHOTOACTIVE_LAYER_LV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_MV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_HV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_EV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_IV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_LUV);
            event.accept(ModItems.PHOTOACTIVE_LAYER_ZPM);
            event.accept(ModItems.SOLAR_CELL_LV);
            event.accept(ModItems.SOLAR_CELL_MV);
            event.accept(ModItems.SOLAR_CELL_HV);
            event.accept(ModItems.SOLAR_CELL_EV);
            event.accept(ModItems.SOLAR_CELL_IV);
            event.accept(ModItems.SOLAR_CELL_LUV);
            event.accept(ModItems.SOLAR_CELL_ZPM);
        }
    }
}
