// Stand-in for Minecraft's Level: a dimension's blocks, biomes, time and weather.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = dimension("overworld");
    public static final ResourceKey<Level> f_46429_ = dimension("the_nether");
    public static final ResourceKey<Level> f_46430_ = dimension("the_end");
    private static final int DAY_LENGTH = 24000;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public static ResourceKey<Level> dimension(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.m_135820_(path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract Holder<Biome> m_204166_(BlockPos pos);

    public abstract long m_46467_();

    public abstract long m_46468_();

    public abstract boolean isRaining();

    public abstract boolean m_46470_();

    /**
     * Day here means the first half of each 24000-tick cycle (day time 30000 gives 6000, so day);
     * Minecraft instead goes by how dark the sky is.
     */
    public boolean m_46461_() {
        return m_46468_() % DAY_LENGTH < DAY_LENGTH / 2;
    }

    /**
     * Minecraft also checks that the biome gets rain, not snow, at that spot.
     */
    public boolean m_46758_(BlockPos pos) {
        return isRaining() && canSeeSky(pos);
    }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    public int m_151558_() {
        return MAX_BUILD_HEIGHT;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }
}
