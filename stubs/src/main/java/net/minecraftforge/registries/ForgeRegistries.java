// Stand-in for Forge's ForgeRegistries: the game's registries, filled in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    /**
     * The stub has only these four registries, while Forge's ForgeRegistries holds many more, such
     * as fluids and sound events.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Registries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registries.MENU);
    public static final List<IForgeRegistry<?>> REGISTRATION_ORDER = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES);

    private ForgeRegistries() {
    }

    private static final class ForgeRegistry<T> implements IForgeRegistry<T> {
        private final ResourceKey<Registry<T>> key;
        private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
        private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

        private ForgeRegistry(ResourceKey<Registry<T>> key) {
            this.key = key;
        }

        @Override
        public ResourceKey<Registry<T>> getRegistryKey() {
            return key;
        }

        @Override
        public void register(ResourceLocation id, T value) {
            if (values.putIfAbsent(id, value) != null) {
                throw new IllegalStateException("Duplicate registration " + id + " in " + key);
            }
            keys.put(value, id);
        }

        @Override
        public T getValue(ResourceLocation id) {
            // An unknown id gives null here. Forge's block and item registries return their
            // default entry, air, instead.
            return values.get(id);
        }

        @Override
        public ResourceLocation getKey(T value) {
            return keys.get(value);
        }

        @Override
        public Collection<ResourceLocation> getKeys() {
            return values.keySet();
        }

        @Override
        public boolean containsKey(ResourceLocation id) {
            return values.containsKey(id);
        }
    }
}
