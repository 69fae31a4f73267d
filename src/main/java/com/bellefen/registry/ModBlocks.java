/*
 * Declares seven solar panel blocks, one per tier from LV to ZPM, and a block item for each, all
 * queued on two deferred registers in the bellefen namespace. Blocks and items are created only
 * when their registry events fire. Each item's supplier fetches its block through the matching
 * RegistryObject, so the blocks must already be registered by then. ModBlockEntities and
 * ModCreativeTabs read these same fields, and register attaches both registers to the mod event
 * bus.
 */
package com.bellefen.registry;

import com.bellefen.blocks.SolarPanelBlock;
import com.bellefen.items.SolarPanelBlockItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "bellefen");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bellefen");

    // All 7 solar panel tiers
    public static final RegistryObject<Block> SOLAR_PANEL_LV =
            BLOCKS.register("solar_panel_lv", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    /**
     * Every tier is built with identical properties, so nothing in this class separates one tier's
     * behaviour from another's; the tiers differ here only by registry name.
     */
    public static final RegistryObject<Block> SOLAR_PANEL_MV =
            BLOCKS.register("solar_panel_mv", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> SOLAR_PANEL_HV =
            BLOCKS.register("solar_panel_hv", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> SOLAR_PANEL_EV =
            BLOCKS.register("solar_panel_ev", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> SOLAR_PANEL_IV =
            BLOCKS.register("solar_panel_iv", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> SOLAR_PANEL_LUV =
            BLOCKS.register("solar_panel_luv", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    /**
     * The path strings are the ids written into saved worlds. Renaming one leaves old saves with a
     * missing mapping, and ModMissingMappings handles only the single legacy id it knows.
     */
    public static final RegistryObject<Block> SOLAR_PANEL_ZPM =
            BLOCKS.register("solar_panel_zpm", () -> new SolarPanelBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60999_()
                            .m_60978_(1.5F)
                            .m_60918_(SoundType.f_56743_)));

    // Block items
    public static final RegistryObject<Item> SOLAR_PANEL_LV_ITEM =
            ITEMS.register("solar_panel_lv", () -> new SolarPanelBlockItem(SOLAR_PANEL_LV.get(), new Item.Properties()));
    /**
     * Each item reuses its block's path, so block and item share one id, such as
     * bellefen:solar_panel_mv. Calling get() inside the lambda rather than at field initialisation
     * avoids reading the block before it exists.
     */
    public static final RegistryObject<Item> SOLAR_PANEL_MV_ITEM =
            ITEMS.register("solar_panel_mv", () -> new SolarPanelBlockItem(SOLAR_PANEL_MV.get(), new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_PANEL_HV_ITEM =
            ITEMS.register("solar_panel_hv", () -> new SolarPanelBlockItem(SOLAR_PANEL_HV.get(), new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_PANEL_EV_ITEM =
            ITEMS.register("solar_panel_ev", () -> new SolarPanelBlockItem(SOLAR_PANEL_EV.get(), new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_PANEL_IV_ITEM =
            ITEMS.register("solar_panel_iv", () -> new SolarPanelBlockItem(SOLAR_PANEL_IV.get(), new Item.Properties()));
    public static final RegistryObject<Item> SOLAR_PANEL_LUV_ITEM =
            ITEMS.register("solar_panel_luv", () -> new SolarPanelBlockItem(SOLAR_PANEL_LUV.get(), new Item.Properties()));
    /**
     * These item paths must stay distinct from those in ModItems. Both classes queue entries into
     * the same item registry under bellefen, so a repeated path would collide.
     */
    public static final RegistryObject<Item> SOLAR_PANEL_ZPM_ITEM =
            ITEMS.register("solar_panel_zpm", () -> new SolarPanelBlockItem(SOLAR_PANEL_ZPM.get(), new Item.Properties()));

    /**
     * Calling this first runs class initialisation, so every static field above has queued its
     * entry before the registers start listening. Both registers must be attached before the
     * registry events fire.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
    }
}
