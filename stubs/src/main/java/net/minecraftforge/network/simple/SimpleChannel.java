// Stand-in for Forge's SimpleChannel: packets encoded to bytes, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) {
            throw new IllegalStateException("Not connected to a server: cannot send " + message);
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, connection.getServerPlayer());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player.client != null) {
                // Forge sends each player a packet that is handled later on the client. This stub
                // instead encodes, decodes and runs the handler at once, and only for players with
                // a local client.
                M received = deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
                player.client.m_91403_().received().add(received);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> M deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null || registered.direction() != direction) {
            throw new IllegalArgumentException("Channel " + name + " has no " + direction + " message " + message.getClass());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.id());
        registered.encoder().accept(message, buffer);
        int id = buffer.m_130242_();
        M decoded = registered.decoder().apply(buffer);
        if (id != registered.id() || buffer.readableBytes() != 0) {
            throw new IllegalStateException("Packet " + message.getClass() + " was not read whole");
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // Forge's consumerMainThread queues the handler on the main thread and marks the packet
        // handled. Here the consumer runs straight away on the calling thread, inside send or
        // sendToServer.
        registered.consumer().accept(decoded, () -> context);
        return decoded;
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, new Message<>(id, direction, encoder, decoder, consumer));
        }
    }

    public int messageCount() {
        return messages.size();
    }
}
