// Stand-in for Minecraft's MultiPlayerGameMode: the client's block use and menu button clicks, carried to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public InteractionResult useItemOn(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        BlockState clientState = minecraft.f_91073_.m_8055_(pos);
        InteractionResult result = clientState.m_60734_().m_6227_(clientState, minecraft.f_91073_, pos, minecraft.player, InteractionHand.MAIN_HAND, hit);
        Level level = serverPlayer.m_9236_();
        BlockState serverState = level.m_8055_(pos);
        // The server side's use runs directly within this call, after the client side's, instead
        // of through a packet.
        serverState.m_60734_().m_6227_(serverState, level, pos, serverPlayer, InteractionHand.MAIN_HAND, hit);
        return result;
    }

    public void m_105208_(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        // No still-valid check is made here, unlike on Minecraft's server.
        if (menu != null && menu.f_38840_ == containerId) {
            menu.m_6366_(serverPlayer, buttonId);
        }
    }
}
