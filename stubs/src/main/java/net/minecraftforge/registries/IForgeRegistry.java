// Stand-in for Forge's IForgeRegistry: a registry of blocks, items, block entity types or menu types.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    void register(ResourceLocation key, T value);

    T getValue(ResourceLocation key);

    ResourceLocation getKey(T value);

    Collection<ResourceLocation> getKeys();

    boolean containsKey(ResourceLocation key);
}
