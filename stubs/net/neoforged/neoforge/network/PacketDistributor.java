// Stand-in for NeoForge's PacketDistributor: a payload goes through its codec to its handler on the one server.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.main.Main;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToServer(T payload) {
        // This stub encodes the payload, decodes it at once and passes it to the server handler on
        // the calling thread, while NeoForge sends it over the connection for the server to handle
        // later.
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_TO_SERVER.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        registration.handler().accept(registration.codec().decode(buffer), new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable work) {
                Main.SERVER_WORK.add(work);
            }

            @Override
            public Player player() {
                return Main.player;
            }
        });
    }
}
