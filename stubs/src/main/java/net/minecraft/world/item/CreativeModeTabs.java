// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs and what the mods put in them.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = tab("building_blocks");
    public static final ResourceKey<CreativeModeTab> COLORED_BLOCKS = tab("colored_blocks");
    public static final ResourceKey<CreativeModeTab> f_256968_ = tab("ingredients");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities");
    private static final Map<ResourceKey<CreativeModeTab>, List<Item>> CONTENTS = new ConcurrentHashMap<>();

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> tab(String path) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    /**
     * Only these four tabs are listed; Minecraft's list holds every registered tab, including the
     * other vanilla ones and mod tabs.
     */
    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.of(f_256788_, COLORED_BLOCKS, f_256968_, TOOLS_AND_UTILITIES);
    }

    public static void setContents(ResourceKey<CreativeModeTab> tab, List<Item> items) {
        CONTENTS.put(tab, List.copyOf(items));
    }

    public static List<Item> contents(ResourceKey<CreativeModeTab> tab) {
        return CONTENTS.getOrDefault(tab, List.of());
    }
}
