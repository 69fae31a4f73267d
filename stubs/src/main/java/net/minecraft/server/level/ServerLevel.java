// Stand-in for Minecraft's ServerLevel: a dimension's blocks, block entities, biomes, time and weather on the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private static final ResourceKey<Biome> PLAINS = biome("minecraft:plains");

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, ResourceKey<Biome>> biomes = new HashMap<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public static ResourceKey<Biome> biome(String id) {
        return ResourceKey.create(Registries.f_256952_, ResourceLocation.m_135820_(id));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Always returns true and always replaces the block entity. Minecraft returns false for an
     * unchanged state and keeps the block entity while the block stays the same.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        BlockPos key = pos.m_7949_();
        removeBlockEntity(key);
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            addBlockEntity(entityBlock.m_142194_(key, state), null);
        }
        return true;
    }

    // Loads the block entity at pos again from a saved tag, as a chunk reload does.
    public BlockEntity loadBlockEntity(BlockPos pos, CompoundTag tag) {
        removeBlockEntity(pos);
        BlockState state = m_8055_(pos);
        return addBlockEntity(((EntityBlock) state.m_60734_()).m_142194_(pos, state), tag);
    }

    private void removeBlockEntity(BlockPos pos) {
        BlockEntity previous = blockEntities.remove(pos);
        if (previous != null) {
            previous.m_7651_();
        }
    }

    private BlockEntity addBlockEntity(BlockEntity blockEntity, CompoundTag tag) {
        blockEntity.setLevel(this);
        if (tag != null) {
            blockEntity.m_142466_(tag);
        }
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.onLoad();
        return blockEntity;
    }

    public void unloadAll() {
        blockEntities.values().forEach(BlockEntity::m_7651_);
        blockEntities.clear();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Biomes are kept per exact block and default to plains here. Minecraft stores them per
        // 4×4×4 cell, from world generation.
        return new Holder<>(biomes.getOrDefault(pos, PLAINS));
    }

    public void setBiome(BlockPos pos, String id) {
        biomes.put(pos.m_7949_(), biome(id));
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public boolean isRaining() {
        return raining;
    }

    @Override
    public boolean m_46470_() {
        return thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public void tick() {
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.m_58901_()) {
                tickBlockEntity(blockEntity);
            }
        }
        gameTime++;
        // Always advances here; Minecraft advances day time only while the daylight cycle rule is
        // on.
        dayTime++;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = m_8055_(blockEntity.getBlockPos());
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            // The ticker is fetched from the block on every tick here. Minecraft gets it once,
            // when the block entity is added.
            BlockEntityTicker<T> ticker = entityBlock.m_142354_(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }
}
