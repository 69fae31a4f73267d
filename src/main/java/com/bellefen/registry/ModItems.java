/*
 * Queues fourteen plain crafting items in the bellefen namespace: a photoactive layer and a solar
 * cell for each of the seven tiers from LV to ZPM. None has custom behaviour, so each is a bare
 * Item with default properties, built when the item registry event fires. register attaches the
 * queue to the mod bus, and ModCreativeTabs places these items in a tab.
 */
package com.bellefen.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    /**
     * This is a second item register for the same namespace, alongside ModBlocks.ITEMS. Both feed
     * one item registry, so a path used in both would collide.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bellefen");

    // Photoactive layer items
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_LV =
            ITEMS.register("photoactive_layer_lv", () -> new Item(new Item.Properties()));
    /**
     * The creative tab lists each item explicitly, so a new tier added here also needs an entry in
     * ModCreativeTabs or it will not appear in any tab.
     */
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_MV =
            ITEMS.register("photoactive_layer_mv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_HV =
            ITEMS.register("photoactive_layer_hv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_EV =
            ITEMS.register("photoactive_layer_ev", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_IV =
            ITEMS.register("photoactive_layer_iv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_LUV =
            ITEMS.register("photoactive_layer_luv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PHOTOACTIVE_LAYER_ZPM =
            ITEMS.register("photoactive_layer_zpm", () -> new Item(new Item.Properties()));

    // Solar cell items
    public static final RegistryObject<Item> SOLAR_CELL_LV =
            ITEMS.register("solar_cell_lv", () -> new Item(new Item.Properties()));
    /**
     * Solar cells use the same tier suffixes as the layers, but nothing in this class links
     * solar_cell_mv to photoactive_layer_mv beyond the name.
     */
    public static final RegistryObject<Item> SOLAR_CELL_MV =
            ITEMS.register("solar_cell_mv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_CELL_HV =
            ITEMS.register("solar_cell_hv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_CELL_EV =
            ITEMS.register("solar_cell_ev", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_CELL_IV =
            ITEMS.register("solar_cell_iv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_CELL_LUV =
            ITEMS.register("solar_cell_luv", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_CELL_ZPM =
            ITEMS.register("solar_cell_zpm", () -> new Item(new Item.Properties()));

    /**
     * Calling this loads the class, so all fourteen entries are queued before the register starts
     * listening.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
