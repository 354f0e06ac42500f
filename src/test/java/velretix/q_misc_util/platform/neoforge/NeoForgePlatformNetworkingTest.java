/*
 * Tests the NeoForge networking platform with the test host booted. It covers DimLib's dimension
 * sync as a configuration task, play payload dispatch through NetworkRegistry to receivers
 * registered via PlatformNetworking, wrapping chunk packets with auxiliary light, and the
 * chunk-sent event. Helpers build server levels from a dimension and a dimension-type name, and
 * build a configuration connection that has seen the configuration-task event on the mod bus.
 * DimLibNetworking.clientDimensionTypes is static, so the sync tests reset it to null first and a
 * value left by another test cannot make them pass.
 */
package velretix.q_misc_util.platform.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.network.event.RegisterConfigurationTasksEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import velretix.TestHost;
import velretix.dimlib.DimLibNetworking;
import velretix.q_misc_util.platform.PlatformNetworking;

class NeoForgePlatformNetworkingTest {
    private final PlatformNetworking networking = PlatformNetworking.get();

    @BeforeAll
    static void boot() {
        TestHost.boot();
    }

    /**
     * The type name is a path in the default namespace, so "overworld_caves" becomes the dimension
     * type minecraft:overworld_caves.
     */
    private static ServerLevel level(ResourceKey<Level> dimension, String type) {
        return new ServerLevel(dimension, ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace(type)));
    }

    /**
     * The channels stand for the payload ids the client supports; posting the event lets the mod
     * queue its tasks on the connection.
     */
    private static ServerConfigurationPacketListenerImpl configure(Set<Identifier> channels) {
        ServerConfigurationPacketListenerImpl connection = new ServerConfigurationPacketListenerImpl(
            new GameProfile(UUID.randomUUID(), "Alex"), channels);
        TestHost.MOD_BUS.post(new RegisterConfigurationTasksEvent(connection));
        return connection;
    }

    @Test
    void dimLibSyncsTheDimensionsWhileTheClientConfigures() {
        // This server's levels are what the sync reports: overworld with type overworld and the
        // nether with type overworld_caves.
        new MinecraftServer(level(Level.OVERWORLD, "overworld"), level(Level.NETHER, "overworld_caves"));
        DimLibNetworking.clientDimensionTypes = null;
        ServerConfigurationPacketListenerImpl connection = configure(Set.of(
            DimLibNetworking.DimSyncPayload.TYPE.id(), DimLibNetworking.DimSyncAckPayload.TYPE.id()));
        // once, though every registry's event reached the mod
        assertEquals(1, connection.pendingTasks());
        // Runs the queued task, which sends the sync payload and completes when the ack payload
        // comes back.
        connection.startConfiguration();
        // Each dimension id maps to its type id, so minecraft:the_nether carries
        // minecraft:overworld_caves from the level built above.
        assertEquals(Map.of(Identifier.withDefaultNamespace("overworld"), Identifier.withDefaultNamespace("overworld"),
                Identifier.withDefaultNamespace("the_nether"), Identifier.withDefaultNamespace("overworld_caves")),
            DimLibNetworking.clientDimensionTypes);
        // True only once the task has finished, which shows the ack path completed.
        assertTrue(connection.isConfigured());
    }

    @Test
    void noSyncForAClientWithoutTheChannel() {
        new MinecraftServer(level(Level.OVERWORLD, "overworld"));
        DimLibNetworking.clientDimensionTypes = null;
        // An empty channel set means the client cannot receive the sync, so no task is queued.
        ServerConfigurationPacketListenerImpl connection = configure(Set.of());
        assertEquals(0, connection.pendingTasks());
        connection.startConfiguration();
        // Still null, because nothing was sent to the client side.
        assertNull(DimLibNetworking.clientDimensionTypes);
    }

    @Test
    void playPayloadsReachTheirReceiversAndOneWithoutIsDropped() {
        ServerPlayer player = new ServerPlayer(null, null);
        Minecraft client = new Minecraft(new TextureTarget("main", 1, 1, true, true));
        List<Object> received = new ArrayList<>();
        // The server receiver gets the sending player from the context; the client receiver gets
        // the current client.
        networking.registerServerReceiver(TestHost.PING, (payload, from) -> received.add(from));
        networking.registerClientReceiver(TestHost.PONG, (payload, to) -> received.add(to));
        NetworkRegistry.handle(new TestHost.Ping(TestHost.PING), new NetworkRegistry.Context(null, player, null));
        // The context has no player, so this payload is treated as client-bound and goes to the
        // PONG receiver.
        NetworkRegistry.handle(new TestHost.Ping(TestHost.PONG), new NetworkRegistry.Context(null, null, null));
        // No receiver is registered for this type, so it is dropped without throwing and adds
        // nothing.
        NetworkRegistry.handle(new TestHost.Ping(TestHost.UNHEARD), new NetworkRegistry.Context(null, player, null));
        // Only two entries, in posting order: the player from the server side, then the client.
        assertEquals(List.of(player, client), received);
    }

    @Test
    void chunkPacketsCarryTheAuxiliaryLight() {
        LevelChunk chunk = new LevelChunk(level(Level.OVERWORLD, "overworld"), new ChunkPos(2, 3));
        ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(chunk.getPos());
        // With no auxiliary light the same packet object comes back, not a bundle.
        assertSame(packet, networking.decorateChunkPacket(chunk, packet));
        // One light entry is enough to make the next call wrap the packet.
        chunk.auxLight.put(new BlockPos(32, 64, 48), 15);
        ClientboundBundlePacket bundle = (ClientboundBundlePacket) networking.decorateChunkPacket(chunk, packet);
        assertEquals(2, bundle.packets().size());
        // The original chunk packet stays first in the bundle, followed by one more packet.
        assertSame(packet, bundle.packets().get(0));
    }

    @Test
    void chunkSentEventOnlyForThePlayersDimensionAndAThrowingSubscriberIsCaught() {
        ServerLevel overworld = level(Level.OVERWORLD, "overworld");
        ServerPlayer player = new ServerPlayer(null, overworld);
        List<LevelChunk> sent = new ArrayList<>();
        // This collector is added before the throwing listener below, so it runs first for each
        // event.
        NeoForge.EVENT_BUS.addListener((ChunkWatchEvent.Sent event) -> sent.add(event.getChunk()));
        NeoForge.EVENT_BUS.addListener((ChunkWatchEvent.Sent event) -> {
            throw new IllegalStateException("subscriber failure");
        });
        ServerLevel nether = level(Level.NETHER, "the_nether");
        // The chunk belongs to the nether while the player is in the overworld, so no event is
        // posted.
        networking.onChunkSentToPlayer(new ServerGamePacketListenerImpl(player), nether, new LevelChunk(nether, new ChunkPos(0, 0)));
        assertTrue(sent.isEmpty());
        LevelChunk chunk = new LevelChunk(overworld, new ChunkPos(0, 0));
        // Here the event is posted; the throwing listener's exception is caught inside the
        // platform, so this call returns normally.
        networking.onChunkSentToPlayer(new ServerGamePacketListenerImpl(player), overworld, chunk);
        assertEquals(List.of(chunk), sent);
    }
}
