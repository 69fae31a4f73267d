// Stand-in for Minecraft's ClientLevel: the client's view of its player's server level, without block entities.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        // Always null here; Minecraft's client level returns the block entities it has received
        // from the server.
        return null;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return source.m_204166_(pos);
    }

    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    @Override
    public long m_46468_() {
        return source.m_46468_();
    }

    @Override
    public boolean isRaining() {
        return source.isRaining();
    }

    @Override
    public boolean m_46470_() {
        return source.m_46470_();
    }
}
