// Stand-in for Minecraft's Registry: ids of the entries a registry holds.
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Set<ResourceLocation> keys;

    public Registry(Set<ResourceLocation> keys) {
        this.keys = new LinkedHashSet<>(keys);
    }

    public Set<ResourceLocation> m_6566_() {
        return keys;
    }
}
