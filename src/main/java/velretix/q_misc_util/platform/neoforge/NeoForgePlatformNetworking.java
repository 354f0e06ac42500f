/*
 * Implements the platform networking interface on NeoForge. Payload types and codecs are buffered
 * in static maps until NeoForge fires its payload registration event, and each is then registered
 * with a registrar whose handler looks up the receiver by type only when a packet arrives. Because
 * of that lookup, receivers may be added before or after the event, but codecs must be queued
 * before onRegisterPayloadHandlers runs. Play payloads are handled on the main thread and
 * configuration payloads on the network thread. onRegisterConfigurationTasks hands every configure
 * handler a control object bound to the connecting client, and the chunk hooks attach auxiliary
 * light data and fire the chunk-sent event.
 */
package velretix.q_misc_util.platform.neoforge;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientCommonPacketListener;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.network.event.RegisterConfigurationTasksEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

import velretix.q_misc_util.platform.PlatformNetworking;

public class NeoForgePlatformNetworking implements PlatformNetworking {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The same version string is passed to both the play registrar and the configuration
     * registrar.
     */
    private static final String CHANNEL_VERSION = "1";

    /**
     * LinkedHashMap keeps insertion order, so payloads reach the registrar in the order they were
     * queued. A second put for the same type replaces the earlier codec rather than adding a
     * duplicate. These maps are plain, not concurrent, and are only read once, in
     * onRegisterPayloadHandlers.
     */
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> PENDING_PLAY_S2C =
        new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> PENDING_PLAY_C2S =
        new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> PENDING_CONFIGURATION_S2C =
        new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> PENDING_CONFIGURATION_C2S =
        new LinkedHashMap<>();

    /**
     * The receiver maps are concurrent because handler lambdas read them on the main or network
     * thread while registration calls may still write them. Registering a type again replaces the
     * previous receiver.
     */
    private static final Map<CustomPacketPayload.Type<?>, ServerPlayReceiver<?>> SERVER_PLAY_RECEIVERS =
        new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, ClientPlayReceiver<?>> CLIENT_PLAY_RECEIVERS =
        new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, ServerConfigurationReceiver<?>> SERVER_CONFIGURATION_RECEIVERS =
        new ConcurrentHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, ClientConfigurationReceiver<?>> CLIENT_CONFIGURATION_RECEIVERS =
        new ConcurrentHashMap<>();

    /**
     * Every handler in this list runs, in order of addition, once for each client entering
     * configuration. Duplicates are kept, so a handler added twice runs twice.
     */
    private static final List<ServerConfigureHandler> SERVER_CONFIGURE_HANDLERS = new ArrayList<>();

    @Override
    public <T extends CustomPacketPayload> void registerPlayS2C(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec
    ) {
        // This only queues the codec. Nothing reaches NeoForge until onRegisterPayloadHandlers
        // drains the pending maps, and entries added after that are never passed to a registrar
        // here.
        PENDING_PLAY_S2C.put(type, codec);
    }

    @Override
    public <T extends CustomPacketPayload> void registerPlayC2S(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec
    ) {
        PENDING_PLAY_C2S.put(type, codec);
    }

    @Override
    public <T extends CustomPacketPayload> void registerServerReceiver(
        CustomPacketPayload.Type<T> type,
        ServerPlayReceiver<T> handler
    ) {
        // The receiver is read per packet, so it can be registered even after the payload itself
        // was registered with NeoForge.
        SERVER_PLAY_RECEIVERS.put(type, handler);
    }

    @Override
    public <T extends CustomPacketPayload> void registerClientReceiver(
        CustomPacketPayload.Type<T> type,
        ClientPlayReceiver<T> handler
    ) {
        CLIENT_PLAY_RECEIVERS.put(type, handler);
    }

    /**
     * This produces the same packet class as createConfigurationS2CPacket. The payload's own type
     * decides which registered handler processes it.
     */
    @Override
    public Packet<ClientCommonPacketListener> createS2CPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    @Override
    public Packet<ServerCommonPacketListener> createC2SPacket(CustomPacketPayload payload) {
        return new ServerboundCustomPayloadPacket(payload);
    }

    @Override
    public <T extends CustomPacketPayload> void registerConfigurationS2C(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super FriendlyByteBuf, T> codec
    ) {
        PENDING_CONFIGURATION_S2C.put(type, codec);
    }

    @Override
    public <T extends CustomPacketPayload> void registerConfigurationC2S(
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super FriendlyByteBuf, T> codec
    ) {
        PENDING_CONFIGURATION_C2S.put(type, codec);
    }

    @Override
    public <T extends CustomPacketPayload> void registerServerConfigurationReceiver(
        CustomPacketPayload.Type<T> type,
        ServerConfigurationReceiver<T> handler
    ) {
        SERVER_CONFIGURATION_RECEIVERS.put(type, handler);
    }

    @Override
    public <T extends CustomPacketPayload> void registerClientConfigurationReceiver(
        CustomPacketPayload.Type<T> type,
        ClientConfigurationReceiver<T> handler
    ) {
        CLIENT_CONFIGURATION_RECEIVERS.put(type, handler);
    }

    @Override
    public void onServerConfigure(ServerConfigureHandler handler) {
        // Handlers are only collected here. They run later, inside onRegisterConfigurationTasks.
        SERVER_CONFIGURE_HANDLERS.add(handler);
    }

    @Override
    public Packet<ClientCommonPacketListener> createConfigurationS2CPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // optional() keeps these payloads from being required of the other side.
        // HandlerThread.MAIN runs play receivers on the game thread, where touching world state is
        // expected.
        PayloadRegistrar play = event.registrar(CHANNEL_VERSION).optional().executesOn(HandlerThread.MAIN);
        PENDING_PLAY_S2C.forEach((type, codec) -> registerPlayS2C(play, type, codec));
        PENDING_PLAY_C2S.forEach((type, codec) -> registerPlayC2S(play, type, codec));

        // Configuration receivers run on the network thread, so anything they do must not assume
        // the game thread.
        PayloadRegistrar configuration = event.registrar(CHANNEL_VERSION).optional().executesOn(HandlerThread.NETWORK);
        PENDING_CONFIGURATION_S2C.forEach((type, codec) -> registerConfigurationS2C(configuration, type, codec));
        PENDING_CONFIGURATION_C2S.forEach((type, codec) -> registerConfigurationC2S(configuration, type, codec));
        // The logged counts are the pending map sizes, which equal the number of payloads just
        // registered per direction and phase.
        LOGGER.info(
            "Registered network payloads: {} play S2C, {} play C2S, {} configuration S2C, {} configuration C2S",
            PENDING_PLAY_S2C.size(),
            PENDING_PLAY_C2S.size(),
            PENDING_CONFIGURATION_S2C.size(),
            PENDING_CONFIGURATION_C2S.size()
        );
    }

    private static <T extends CustomPacketPayload> void registerPlayS2C(
        PayloadRegistrar registrar,
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec
    ) {
        // The raw cast is needed because the map stores the codec with a wildcard. It matches the
        // type key, since both came from the same generic put call with one T.
        registrar.playToClient(type, (StreamCodec) codec, (payload, context) -> receiveOnClient(type, payload));
    }

    private static <T extends CustomPacketPayload> void registerPlayC2S(
        PayloadRegistrar registrar,
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec
    ) {
        registrar.playToServer(type, (StreamCodec) codec, (payload, context) -> {
            // The unchecked cast holds because registerServerReceiver stores each handler under a
            // key of its own T. A missing receiver drops the payload with a warning instead of
            // throwing.
            ServerPlayReceiver<T> receiver = (ServerPlayReceiver<T>) SERVER_PLAY_RECEIVERS.get(type);
            if (receiver == null) {
                LOGGER.warn("No server receiver for payload {}", type.id());
                return;
            }
            // The cast relies on play-to-server payloads arriving on a server-side connection,
            // whose player is a ServerPlayer.
            receiver.receive(payload, (ServerPlayer) context.player());
        });
    }

    /**
     * The shared client-side lookup for play payloads. It hands the receiver the client singleton
     * from Minecraft.getInstance() instead of a context.
     */
    private static <T extends CustomPacketPayload> void receiveOnClient(CustomPacketPayload.Type<T> type, T payload) {
        ClientPlayReceiver<T> receiver = (ClientPlayReceiver<T>) CLIENT_PLAY_RECEIVERS.get(type);
        if (receiver == null) {
            LOGGER.warn("No client receiver for payload {}", type.id());
            return;
        }
        receiver.receive(payload, Minecraft.getInstance());
    }

    private static <T extends CustomPacketPayload> void registerConfigurationS2C(
        PayloadRegistrar registrar,
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super FriendlyByteBuf, ?> codec
    ) {
        registrar.configurationToClient(type, (StreamCodec) codec, (payload, context) -> {
            ClientConfigurationReceiver<T> receiver = (ClientConfigurationReceiver<T>) CLIENT_CONFIGURATION_RECEIVERS.get(type);
            if (receiver == null) {
                LOGGER.warn("No client configuration receiver for payload {}", type.id());
                return;
            }
            // context::reply lets the client receiver answer over the same configuration
            // connection without knowing about IPayloadContext.
            receiver.receive(payload, context::reply);
        });
    }

    private static <T extends CustomPacketPayload> void registerConfigurationC2S(
        PayloadRegistrar registrar,
        CustomPacketPayload.Type<T> type,
        StreamCodec<? super FriendlyByteBuf, ?> codec
    ) {
        registrar.configurationToServer(type, (StreamCodec) codec, (payload, context) -> {
            ServerConfigurationReceiver<T> receiver = (ServerConfigurationReceiver<T>) SERVER_CONFIGURATION_RECEIVERS.get(type);
            if (receiver == null) {
                LOGGER.warn("No server configuration receiver for payload {}", type.id());
                return;
            }
            // A fresh wrapper is built for each payload, so the receiver only sees the profile,
            // task-completion and disconnect operations.
            receiver.receive(payload, new NeoForgeServerConfigurationContext(context));
        });
    }

    /**
     * This runs once per client entering the configuration phase. The anonymous control closes
     * over this event's listener, so every handler call here targets that one connection.
     */
    public static void onRegisterConfigurationTasks(RegisterConfigurationTasksEvent event) {
        ICommonPacketListener listener = event.getListener();
        ServerConfigurationControl control = new ServerConfigurationControl() {
            @Override
            public boolean canSend(CustomPacketPayload.Type<?> type) {
                // The check is true only if the client announced the channel for this type, which
                // lets handlers skip tasks whose payloads the client cannot receive.
                return listener.hasChannel(type);
            }

            @Override
            public void addTask(ConfigurationTask task) {
                event.register(task);
            }

            @Override
            public void disconnect(Component reason) {
                listener.disconnect(reason);
            }

            @Override
            public GameProfile gameProfile() {
                // This cast assumes the event's listener is the server configuration listener,
                // which owns the connecting GameProfile.
                return ((ServerConfigurationPacketListenerImpl) listener).getOwner();
            }
        };

        // Every handler receives the same server instance, fetched once for this connection.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        for (ServerConfigureHandler handler : SERVER_CONFIGURE_HANDLERS) {
            handler.onConfigure(control, server);
        }
    }

    /**
     * Adapts NeoForge's IPayloadContext to the platform interface. The gameProfile method uses the
     * same listener cast as the control object.
     */
    private record NeoForgeServerConfigurationContext(IPayloadContext context) implements ServerConfigurationContext {
        @Override
        public GameProfile gameProfile() {
            return ((ServerConfigurationPacketListenerImpl) context.listener()).getOwner();
        }

        @Override
        public void completeTask(ConfigurationTask.Type type) {
            // Finishing the current task of this type lets the configuration phase move on to the
            // next registered task. Until that happens, the connection stays in configuration.
            context.finishCurrentTask(type);
        }

        @Override
        public void disconnect(Component reason) {
            context.disconnect(reason);
        }
    }

    @Override
    public Packet<?> decorateChunkPacket(LevelChunk chunk, ClientboundLevelChunkWithLightPacket packet) {
        // The chunk's auxiliary light manager attaches its data to the packet. The returned
        // packet, not necessarily the input, is what should be sent.
        return chunk.getAuxLightManager(chunk.getPos()).sendLightDataTo(packet);
    }

    @Override
    public void onChunkSentToPlayer(ServerGamePacketListenerImpl listener, ServerLevel level, LevelChunk chunk) {
        // only fire the event for chunks of the dimension the player is in
        if (level.dimension() != listener.player.level().dimension()) {
            return;
        }
        // Throwable is caught so that a failing event subscriber is logged instead of interrupting
        // the chunk send for this player.
        try {
            EventHooks.fireChunkSent(listener.player, chunk, level);
        } catch (Throwable t) {
            LOGGER.error("A ChunkWatchEvent.Sent subscriber threw while sending a chunk", t);
        }
    }
}
