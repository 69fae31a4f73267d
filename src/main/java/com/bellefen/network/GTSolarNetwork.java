/*
 * Defines the bellefen network channel and its three packets for viewing and editing the server
 * config from a client. A client either asks for the config or sends an edited snapshot. The
 * server checks permission and validity, applies the change, refreshes loaded panels, and answers
 * with a sync packet carrying the snapshot, an edit flag and a status key. register must run
 * before anything is sent.
 */
package com.bellefen.network;

import com.bellefen.blockentity.SolarPanelBlockEntity;
import com.bellefen.client.ClientConfigState;
import com.bellefen.config.GTSolarConfigSnapshot;
import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public final class GTSolarNetwork {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PROTOCOL_VERSION = "1";
    private static final int MAX_STATUS_KEY_LENGTH = 128;
    /**
     * A peer reporting a protocol string other than "1" fails the equality check on either side
     * and is not accepted.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bellefen", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    /**
     * Set under the synchronized register method so the packets are added only once, even if
     * register is called again.
     */
    private static boolean registered;

    private GTSolarNetwork() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        // Ids follow registration order: request is 0, update is 1 and sync is 2, so both sides
        // must register in this same order.
        int packetId = 0;

        CHANNEL.messageBuilder(RequestConfigPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestConfigPacket::encode)
                .decoder(RequestConfigPacket::decode)
                .consumerMainThread(RequestConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(UpdateConfigPacket.class, packetId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateConfigPacket::encode)
                .decoder(UpdateConfigPacket::decode)
                .consumerMainThread(UpdateConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncConfigPacket.class, packetId, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncConfigPacket::encode)
                .decoder(SyncConfigPacket::decode)
                .consumerMainThread(SyncConfigPacket::handle)
                .add();

        registered = true;
    }

    public static void requestConfig() {
        CHANNEL.sendToServer(new RequestConfigPacket());
    }

    public static void updateConfig(GTSolarConfigSnapshot snapshot) {
        CHANNEL.sendToServer(new UpdateConfigPacket(snapshot));
    }

    /**
     * Sends the sync with an empty status key.
     */
    public static void syncToPlayer(ServerPlayer player) {
        syncToPlayer(player, "");
    }

    private static void syncToPlayer(ServerPlayer player, String statusKey) {
        // This is true when the check that canEdit passes as the singleplayerOwner flag fails for
        // this player, and it travels to the client with the snapshot.
        boolean useClientRuntimeSnapshot = !player.f_8924_.m_7779_(player.m_36316_());
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncConfigPacket(
                        GTSolarConfigSnapshot.capture(),
                        canEdit(player),
                        useClientRuntimeSnapshot,
                        statusKey
                )
        );
    }

    /**
     * Passes no status player, so equals(null) is false for everyone and each player gets an empty
     * status key.
     */
    public static void syncToAll(MinecraftServer server) {
        syncToAll(server, null, "");
    }

    private static void syncToAll(MinecraftServer server, UUID statusPlayer, String statusKey) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only the player whose UUID matches statusPlayer gets the status key. For example,
            // after an update the editor sees the applied status while everyone else gets "".
            syncToPlayer(player, player.m_20148_().equals(statusPlayer) ? statusKey : "");
        }
    }

    /**
     * The first flag is the same server check used for useClientRuntimeSnapshot, and the second is
     * the player-list check on the profile; either one grants editing.
     */
    public static boolean canEdit(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        return ConfigPermissions.canEdit(
                server.m_7779_(player.m_36316_()),
                server.m_6846_().m_11303_(player.m_36316_())
        );
    }

    private record RequestConfigPacket() {
        private static void encode(RequestConfigPacket packet, FriendlyByteBuf buffer) {
        }

        private static RequestConfigPacket decode(FriendlyByteBuf buffer) {
            return new RequestConfigPacket();
        }

        /**
         * Does nothing when no sending player is attached, and otherwise replies with the current
         * config.
         */
        private static void handle(RequestConfigPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                syncToPlayer(sender);
            }
            context.setPacketHandled(true);
        }
    }

    private record UpdateConfigPacket(GTSolarConfigSnapshot snapshot) {
        private void encode(FriendlyByteBuf buffer) {
            this.snapshot.encode(buffer);
        }

        private static UpdateConfigPacket decode(FriendlyByteBuf buffer) {
            return new UpdateConfigPacket(GTSolarConfigSnapshot.decode(buffer));
        }

        private static void handle(UpdateConfigPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                context.setPacketHandled(true);
                return;
            }

            // A player without permission gets their config re-sent with a permission-denied
            // status, and the change is not applied.
            if (!canEdit(sender)) {
                syncToPlayer(sender, "config.bellefen.status.permission_denied");
                context.setPacketHandled(true);
                return;
            }

            // A failed validation is reported back through its translation key, and nothing is
            // applied.
            Optional<GTSolarConfigSnapshot.ValidationError> validationError = packet.snapshot().validate();
            if (validationError.isPresent()) {
                syncToPlayer(sender, validationError.get().translationKey());
                context.setPacketHandled(true);
                return;
            }

            // The current values are captured before applying, so a failing apply or save can be
            // rolled back in memory.
            GTSolarConfigSnapshot previous = GTSolarConfigSnapshot.capture();
            try {
                packet.snapshot().apply(true);
                // Panels are refreshed before the sync so they run on the new values. Then every
                // player receives the new config, and only the sender gets the applied status.
                SolarPanelBlockEntity.refreshLoadedPanels();
                syncToAll(sender.f_8924_, sender.m_20148_(), "config.bellefen.status.applied");
            } catch (RuntimeException exception) {
                // On a RuntimeException only the sender is told, with the save-failed status, and
                // the other players are not synced.
                previous.restoreInMemory();
                LOGGER.error("Failed to save GT Solar server configuration", exception);
                syncToPlayer(sender, "config.bellefen.status.save_failed");
            }

            context.setPacketHandled(true);
        }
    }

    public record SyncConfigPacket(
            GTSolarConfigSnapshot snapshot,
            boolean canEdit,
            boolean useClientRuntimeSnapshot,
            String statusKey
    ) {
        /**
         * The field order here must match decode: snapshot, canEdit, useClientRuntimeSnapshot,
         * then a status key of at most 128 characters.
         */
        private void encode(FriendlyByteBuf buffer) {
            this.snapshot.encode(buffer);
            buffer.writeBoolean(this.canEdit);
            buffer.writeBoolean(this.useClientRuntimeSnapshot);
            buffer.m_130072_(this.statusKey, MAX_STATUS_KEY_LENGTH);
        }

        private static SyncConfigPacket decode(FriendlyByteBuf buffer) {
            return new SyncConfigPacket(
                    GTSolarConfigSnapshot.decode(buffer),
                    buffer.readBoolean(),
                    buffer.readBoolean(),
                    buffer.m_130136_(MAX_STATUS_KEY_LENGTH)
            );
        }

        /**
         * ClientConfigState.receive runs only on the client dist; on a dedicated server the packet
         * is just marked as handled.
         */
        private static void handle(SyncConfigPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientConfigState.receive(packet));
            context.setPacketHandled(true);
        }
    }
}
