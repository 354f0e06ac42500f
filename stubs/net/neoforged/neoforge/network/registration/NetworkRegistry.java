// Stand-in for NeoForge's NetworkRegistry: each payload type's handler, and the
// hand-over of a payload that arrives, with the context of the connection it came on.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handle(CustomPacketPayload payload, IPayloadContext context) {
        IPayloadHandler handler = HANDLERS.get(payload.type());
        if (handler == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        }
        handler.handle(payload, context);
    }

    /**
     * The listener and player of the receiving side, where it has them; replies go to the other side.
     */
    public record Context(ICommonPacketListener listener, Player player, Consumer<CustomPacketPayload> replies) implements IPayloadContext {
        @Override
        public void reply(CustomPacketPayload payload) {
            replies.accept(payload);
        }

        @Override
        public void finishCurrentTask(ConfigurationTask.Type type) {
            ((ServerConfigurationPacketListenerImpl) listener).finishCurrentTask(type);
        }

        @Override
        public void disconnect(Component reason) {
            listener.disconnect(reason);
        }
    }
}
