// Stand-in for NeoForge's PayloadRegistrar (stubs/): keeps client-to-server handlers for the in-process loopback.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private record ServerBound<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, ServerBound<?>> TO_SERVER = new ConcurrentHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (TO_SERVER.putIfAbsent(type, new ServerBound<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        return this;
    }

    /** Stand-in: the server side of the loopback; encodes, decodes and runs the handler for sender. */
    @SuppressWarnings("unchecked")
    public static void receiveOnServer(CustomPacketPayload payload, Player sender) {
        ServerBound<CustomPacketPayload> bound = (ServerBound<CustomPacketPayload>) TO_SERVER.get(payload.type());
        if (bound == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to the server");
        }
        ByteBuf buf = Unpooled.buffer();
        bound.codec().encode(buf, payload);
        CustomPacketPayload received = bound.codec().decode(buf);
        bound.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() { return sender; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread; NeoForge queues it for the main
                // game thread and completes the future afterwards.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
