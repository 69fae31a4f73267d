// Stand-in for Minecraft's Container: something with item slots.
package net.minecraft.world;

public interface Container {
    int getContainerSize();
}
