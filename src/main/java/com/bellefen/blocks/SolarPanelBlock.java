/*
 * A block that owns a SolarPanelBlockEntity at each of its positions: it creates that entity, lets
 * it tick through SolarPanelBlockEntity::tick, opens the entity's menu screen when a server player
 * uses the block, and draws as an ordinary model.
 */
package com.bellefen.blocks;

import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class SolarPanelBlock extends BaseEntityBlock {
    public SolarPanelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SolarPanelBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is given when f_46443_ is true. Otherwise m_152132_ returns the tick method
        // only if the requested type is the registered SOLAR_PANEL type, and null for any other
        // type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SOLAR_PANEL.get(), SolarPanelBlockEntity::tick);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof SolarPanelBlockEntity panel) {
            // NetworkHooks.openScreen opens the entity's menu for this player and sends pos along
            // as extra data with it. A player who is not a ServerPlayer, or a position without a
            // SolarPanelBlockEntity, opens nothing.
            NetworkHooks.openScreen(serverPlayer, panel, pos);
        }
        // The outcome depends only on f_46443_ and not on whether a screen opened. So a use counts
        // as handled on both sides even when nothing opens.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Without this override the block would draw nothing, since BaseEntityBlock's own render
        // shape is invisible.
        return RenderShape.MODEL;
    }
}
