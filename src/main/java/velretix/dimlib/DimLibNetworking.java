/*
 * Sends the server's level-to-dimension-type map to each client during configuration and waits for
 * the client's acknowledgement. init registers both payload codecs and a configure hook; the hook
 * queues a DimSyncTask for clients that accept the sync payload. Starting the task sends the map.
 * The client receiver set up by initClient stores it in clientDimensionTypes and replies with the
 * empty ack. The server receiver then completes the task by its type. The map is built when each
 * connection configures, so a client sees the levels that exist at that moment.
 */
package velretix.dimlib;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ConfigurationTask;

import org.jetbrains.annotations.Nullable;

import velretix.q_misc_util.platform.PlatformNetworking;

/**
 * Sends the server's dimensions, each with its dimension type, to a client while it configures.
 */
public class DimLibNetworking {
    /**
     * The dimension ids that the server sent, with their dimension type ids; null until received.
     */
    @Nullable
    public static Map<Identifier, Identifier> clientDimensionTypes = null;

    /**
     * This must run before any connection configures, because the configure hook is registered
     * only here.
     */
    public static void init() {
        PlatformNetworking networking = PlatformNetworking.get();
        networking.registerConfigurationS2C(DimSyncPayload.TYPE, DimSyncPayload.CODEC);
        networking.registerConfigurationC2S(DimSyncAckPayload.TYPE, DimSyncAckPayload.CODEC);
        networking.onServerConfigure((control, server) -> {
            // A client that did not list the sync payload gets no task and no map.
            if (control.canSend(DimSyncPayload.TYPE)) {
                control.addTask(new DimSyncTask(getDimensionTypes(server)));
            }
        });
        networking.registerServerConfigurationReceiver(
            DimSyncAckPayload.TYPE, (payload, context) -> context.completeTask(DimSyncTask.TYPE)
        );
    }

    public static void initClient() {
        PlatformNetworking.get().registerClientConfigurationReceiver(DimSyncPayload.TYPE, (payload, reply) -> {
            // Each sync replaces the whole earlier map. The ack goes back only after the map is
            // stored.
            clientDimensionTypes = payload.dimensionTypes();
            reply.accept(new DimSyncAckPayload());
        });
    }

    private static Map<Identifier, Identifier> getDimensionTypes(MinecraftServer server) {
        // LinkedHashMap keeps the entries in the order getAllLevels yields the levels.
        Map<Identifier, Identifier> result = new LinkedHashMap<>();
        for (ServerLevel level : server.getAllLevels()) {
            result.put(
                level.dimension().identifier(),
                level.dimensionTypeRegistration().unwrapKey().orElseThrow().identifier()
            );
        }
        return result;
    }

    public record DimSyncPayload(Map<Identifier, Identifier> dimensionTypes) implements CustomPacketPayload {
        public static final Type<DimSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("dimlib", "dim_sync"));
        /**
         * The writer puts each entry as two identifiers in turn, and the reader rebuilds the map
         * with the matching reads.
         */
        public static final StreamCodec<FriendlyByteBuf, DimSyncPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeMap(payload.dimensionTypes(), FriendlyByteBuf::writeIdentifier, FriendlyByteBuf::writeIdentifier),
            buf -> new DimSyncPayload(buf.readMap(FriendlyByteBuf::readIdentifier, FriendlyByteBuf::readIdentifier))
        );

        @Override
        public Type<DimSyncPayload> type() {
            return TYPE;
        }
    }

    public record DimSyncAckPayload() implements CustomPacketPayload {
        public static final Type<DimSyncAckPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("dimlib", "dim_sync_ack"));
        /**
         * Nothing is written, and reading always yields a fresh empty ack.
         */
        public static final StreamCodec<FriendlyByteBuf, DimSyncAckPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {}, buf -> new DimSyncAckPayload()
        );

        @Override
        public Type<DimSyncAckPayload> type() {
            return TYPE;
        }
    }

    private record DimSyncTask(Map<Identifier, Identifier> dimensionTypes) implements ConfigurationTask {
        /**
         * completeTask in init finds this task by this type.
         */
        static final Type TYPE = new Type("dimlib:dim_sync");

        @Override
        public void start(Consumer<Packet<?>> sender) {
            // The map is wrapped in a configuration-phase packet, not a play packet.
            sender.accept(PlatformNetworking.get().createConfigurationS2CPacket(new DimSyncPayload(dimensionTypes)));
        }

        @Override
        public Type type() {
            return TYPE;
        }
    }
}
