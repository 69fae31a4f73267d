// Stand-in for Minecraft's CreativeModeTab: tabs are told apart by their keys alone.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() {
    }
}
