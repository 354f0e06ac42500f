/*
 * Declares payload traffic for two phases. The play phase uses codecs over
 * RegistryFriendlyByteBuf; the configuration phase uses plain FriendlyByteBuf. Each phase
 * registers codecs per direction and receivers, and can wrap payloads into packets. In
 * configuration, an onServerConfigure handler gets a control that checks canSend and queues
 * ConfigurationTasks. The ack receiver gets a context whose completeTask releases a task by type.
 * DimLibNetworking follows this pattern: codecs, then the configure hook, then the receivers. get
 * finds the implementation through ServiceLoader.
 */
package velretix.q_misc_util.platform;

import com.mojang.authlib.GameProfile;

import java.util.ServiceLoader;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientCommonPacketListener;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The mod's payloads and their receivers, as its mod loader carries them. The one implementation
 * is found through META-INF/services.
 */
public interface PlatformNetworking {
    static PlatformNetworking get() {
        // Like the other platform lookups, each call instantiates the first provider anew and
        // throws if there is none.
        return ServiceLoader.load(PlatformNetworking.class).findFirst().orElseThrow();
    }

    <T extends CustomPacketPayload> void registerPlayS2C(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec);

    <T extends CustomPacketPayload> void registerPlayC2S(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec);

    <T extends CustomPacketPayload> void registerServerReceiver(CustomPacketPayload.Type<T> type, ServerPlayReceiver<T> handler);

    <T extends CustomPacketPayload> void registerClientReceiver(CustomPacketPayload.Type<T> type, ClientPlayReceiver<T> handler);

    /**
     * These wrap a payload for the play phase; createConfigurationS2CPacket below does the same
     * for configuration.
     */
    Packet<ClientCommonPacketListener> createS2CPacket(CustomPacketPayload payload);

    Packet<ServerCommonPacketListener> createC2SPacket(CustomPacketPayload payload);

    <T extends CustomPacketPayload> void registerConfigurationS2C(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec);

    <T extends CustomPacketPayload> void registerConfigurationC2S(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec);

    <T extends CustomPacketPayload> void registerServerConfigurationReceiver(CustomPacketPayload.Type<T> type, ServerConfigurationReceiver<T> handler);

    <T extends CustomPacketPayload> void registerClientConfigurationReceiver(CustomPacketPayload.Type<T> type, ClientConfigurationReceiver<T> handler);

    void onServerConfigure(ServerConfigureHandler handler);

    Packet<ClientCommonPacketListener> createConfigurationS2CPacket(CustomPacketPayload payload);

    /**
     * The result is typed Packet<?>, so it may differ in kind from the chunk packet passed in.
     */
    Packet<?> decorateChunkPacket(LevelChunk chunk, ClientboundLevelChunkWithLightPacket packet);

    void onChunkSentToPlayer(ServerGamePacketListenerImpl listener, ServerLevel level, LevelChunk chunk);

    interface ServerPlayReceiver<T> {
        void receive(T payload, ServerPlayer player);
    }

    interface ClientPlayReceiver<T> {
        void receive(T payload, Minecraft client);
    }

    interface ServerConfigurationReceiver<T> {
        void receive(T payload, ServerConfigurationContext context);
    }

    interface ClientConfigurationReceiver<T> {
        /**
         * Payloads given to reply go back to the server during configuration; DimLibNetworking
         * sends its ack this way.
         */
        void receive(T payload, Consumer<CustomPacketPayload> reply);
    }

    interface ServerConfigureHandler {
        void onConfigure(ServerConfigurationControl control, MinecraftServer server);
    }

    interface ServerConfigurationControl {
        /**
         * canSend reports whether this client accepts the given payload type, and it is checked
         * before a task that would send it is queued.
         */
        boolean canSend(CustomPacketPayload.Type<?> type);

        void addTask(ConfigurationTask task);

        void disconnect(Component reason);

        GameProfile gameProfile();
    }

    interface ServerConfigurationContext {
        GameProfile gameProfile();

        /**
         * Tasks are released by their ConfigurationTask.Type, not by the task instance.
         */
        void completeTask(ConfigurationTask.Type type);

        void disconnect(Component reason);
    }
}
