// Stand-in for Minecraft's BlockState: a block as placed; blocks here have one state each.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private static final int FULL_LIGHT_BLOCK = 15;

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    /**
     * Only plain air counts here, unlike Minecraft, where cave air and void air count as air too.
     */
    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    public int m_60739_(BlockGetter level, BlockPos pos) {
        return m_60795_() || !block.properties().occludes() ? 0 : FULL_LIGHT_BLOCK;
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
