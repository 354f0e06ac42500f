// Stand-in for NeoForge's PayloadRegistrar: registers each payload's handler.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /**
     * Changes nothing in this stub, so an optional payload is registered like any other; NeoForge
     * marks such payloads optional.
     */
    public PayloadRegistrar optional() {
        return this;
    }

    public PayloadRegistrar executesOn(HandlerThread thread) {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
        CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
        CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar configurationToClient(
        CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar configurationToServer(
        CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return register(type, handler);
    }

    /**
     * The codec is ignored, as handlers get payload objects directly.
     */
    private PayloadRegistrar register(CustomPacketPayload.Type<?> type, IPayloadHandler<?> handler) {
        if (NetworkRegistry.HANDLERS.putIfAbsent(type, handler) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        }
        return this;
    }
}
