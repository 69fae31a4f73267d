// Stand-in for Minecraft's Util: description ids such as biome.minecraft.plains.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {
    }

    public static String m_137492_(String type, ResourceLocation id) {
        return type + "." + id.getNamespace() + "." + id.m_135815_().replace('/', '.');
    }
}
