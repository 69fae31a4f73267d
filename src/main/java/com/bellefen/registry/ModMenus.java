/*
 * Queues the single menu type for the solar panel screen in the bellefen namespace and attaches it
 * to the mod bus through register.
 */
package com.bellefen.registry;

import com.bellefen.menu.SolarPanelMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "bellefen");

    /**
     * This factory form passes a window id, the player inventory and a network buffer.
     * SolarPanelMenu::new must therefore match that constructor, and it can read extra data the
     * server wrote.
     */
    public static final RegistryObject<MenuType<SolarPanelMenu>> SOLAR_PANEL_MENU =
            MENUS.register("solar_panel_menu", () ->
                    IForgeMenuType.create(SolarPanelMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
