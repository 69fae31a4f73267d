// Stand-in for Forge's NetworkHooks.openScreen: opens a menu on the server and its screen on the player's client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /**
     * Unlike Forge, which sends an open-screen packet for the client to handle later, this stub
     * builds the client menu and sets its screen directly in the same call, and only when the
     * player has a local client.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int containerId = player.nextContainerId();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.getInventory(), player);
        if (menu == null) {
            return;
        }
        player.containerMenu = menu;
        Minecraft client = player.client;
        if (client == null) {
            return;
        }
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        data.m_130064_(pos);
        Player clientPlayer = client.player;
        AbstractContainerMenu clientMenu = menu.getType().create(containerId, clientPlayer.getInventory(), data);
        clientPlayer.containerMenu = clientMenu;
        menu.broadcastChanges(clientMenu);
        client.m_91152_(MenuScreens.create(menu.getType(), clientMenu, clientPlayer.getInventory(), provider.m_5446_()));
    }
}
