// Stand-in for Minecraft's Blocks: air and two vanilla blocks to build around panels with.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_().m_60955_());
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F));
    public static final Block GLASS = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(0.3F).m_60955_());

    private Blocks() {
    }
}
