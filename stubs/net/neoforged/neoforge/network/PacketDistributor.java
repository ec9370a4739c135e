// Stand-in for NeoForge's PacketDistributor (stubs/): single player, sendToServer goes straight to the server handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static ServerPlayer connected;
    private static int sentToServer;

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = connected;
        if (sender == null) throw new IllegalStateException("The client is not connected to a server");
        send(payload, sender);
        for (CustomPacketPayload p : payloads) send(p, sender);
    }

    private static void send(CustomPacketPayload payload, ServerPlayer sender) {
        sentToServer++;
        PayloadRegistrar.receiveOnServer(payload, sender);
    }

    /** Stand-in: the host connects the client to its server player (null: disconnected). */
    public static void connect(ServerPlayer clientPlayer) { connected = clientPlayer; }

    /** Stand-in: payloads the client has sent to the server so far. */
    public static int sentToServer() { return sentToServer; }
}
