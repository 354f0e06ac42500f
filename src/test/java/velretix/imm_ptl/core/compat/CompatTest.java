/*
 * Checks the compat hooks that keep Axiom and Wakes quiet during portal views, while another level
 * is handled, and during remote ticks. It also checks Axiom's render statics snapshot and
 * WakeHandler following the client's level. Before each test, the host is booted and a new client
 * is built with a player in the overworld level. After each test, the static PortalRendering and
 * remote-ticking flags are reset so one test cannot leak them into the next.
 */
package velretix.imm_ptl.core.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.goby56.wakes.event.WakeWorldTicker;
import com.goby56.wakes.render.SplashPlaneRenderer;
import com.goby56.wakes.render.WakeRenderer;
import com.goby56.wakes.simulation.WakeHandler;
import com.goby56.wakes.utils.WakesUtils;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.moulberry.axiom.Axiom;
import com.moulberry.axiom.AxiomClient;
import com.moulberry.axiom.editor.EditorUI;
import com.moulberry.axiom.render.BiomeOverlayRenderer;
import com.moulberry.axiom.render.ChunkRenderOverrider;
import com.moulberry.axiom.render.CollisionMeshOverlayRenderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velretix.TestHost;
import velretix.imm_ptl.core.ClientWorldLoader;
import velretix.imm_ptl.core.compat.axiom_compatibility.AxiomInterface;
import velretix.imm_ptl.core.render.context_management.PortalRendering;

class CompatTest {
    /**
     * Both levels are built with a null dimension type; only their level keys matter to these
     * tests.
     */
    private final ClientLevel overworld = new ClientLevel(Level.OVERWORLD, null);
    private final ClientLevel nether = new ClientLevel(Level.NETHER, null);
    private Minecraft client;

    @BeforeEach
    void playerInTheOverworld() {
        TestHost.boot();
        client = new Minecraft(new TextureTarget("main", 1, 1, true, true));
        client.level = overworld;
        client.player = new LocalPlayer(overworld, new ClientPacketListener());
    }

    /**
     * Both flags are static, so they must be reset after every test whatever its result.
     */
    @AfterEach
    void noPortalView() {
        PortalRendering.setRendering(false);
        ClientWorldLoader.isClientRemoteTicking = false;
    }

    @Test
    void axiomIsKeptOutOfPortalViews() {
        AxiomClient.editorOpen = true;
        ChunkRenderOverrider.invalidateChunkSection(7);
        // Outside a portal view the pass is counted, and section 7 is taken from dirty and shown
        // as overridden.
        ChunkRenderOverrider.afterRenderLevel();
        assertTrue(AxiomClient.isAxiomActive());
        assertTrue(ChunkRenderOverrider.isOverridingSection(7));
        // renderedPasses is cumulative across tests, so the test compares against this snapshot,
        // not zero.
        int passes = ChunkRenderOverrider.renderedPasses;
        PortalRendering.setRendering(true);
        assertFalse(AxiomClient.isAxiomActive());
        assertFalse(ChunkRenderOverrider.isOverridingSection(7));
        // In a portal view only the invalidation is recorded. Render, upload and the pass leave it
        // alone, so dirty holds exactly 8 and the pass count stays the same.
        ChunkRenderOverrider.invalidateChunkSection(8);
        ChunkRenderOverrider.render();
        ChunkRenderOverrider.uploadDirty();
        ChunkRenderOverrider.afterRenderLevel();
        assertEquals(passes, ChunkRenderOverrider.renderedPasses);
        assertEquals(List.of(8L), List.copyOf(ChunkRenderOverrider.dirty));
    }

    @Test
    void axiomIgnoresChunkChangesWhileAnotherLevelIsHandled() {
        BiomeOverlayRenderer biomes = new BiomeOverlayRenderer();
        CollisionMeshOverlayRenderer meshes = new CollisionMeshOverlayRenderer();
        // Chunk 1 is marked while the client is in the overworld, so it is recorded.
        biomes.markDirty(1);
        // Handling the nether makes Axiom inactive even with the editor open. Every change below
        // is then dropped: the mark of 2, the forget of 1, the mesh mark of 3 and section 9.
        client.level = nether;
        assertTrue(AxiomInterface.shouldBeInactive());
        AxiomClient.editorOpen = true;
        assertFalse(AxiomClient.isAxiomActive());
        biomes.markDirty(2);
        biomes.forgetChunk(1);
        meshes.markDirty(3);
        ChunkRenderOverrider.invalidateChunkSection(9);
        assertEquals(List.of(1L), List.copyOf(biomes.dirtyChunks));
        assertTrue(meshes.dirtyChunks.isEmpty());
        assertFalse(ChunkRenderOverrider.dirty.contains(9L));
        client.level = overworld;
        // Returning to the overworld makes Axiom active again.
        assertFalse(AxiomInterface.shouldBeInactive());
    }

    @Test
    void axiomInterfaceReachesAxiomsInternals() {
        assertTrue(AxiomInterface.isPresent());
        EditorUI.lastProjectionMatrix = "before";
        // The snapshot is taken before the portal render changes the projection matrix, and
        // restoring puts "before" back.
        Object[] snapshot = AxiomInterface.snapshotRenderStatics();
        EditorUI.lastProjectionMatrix = "portal";
        AxiomInterface.restoreRenderStatics(snapshot);
        assertEquals("before", EditorUI.lastProjectionMatrix);
        // A dimension change passes straight into Axiom's own instance.
        AxiomInterface.onDimensionChanged(Level.END);
        assertSame(Level.END, Axiom.getInstance().dimension);
    }

    @Test
    void wakesSkipPortalViewsOtherLevelsAndRemoteTicks() {
        WakeRenderer wakes = new WakeRenderer();
        SplashPlaneRenderer splashes = new SplashPlaneRenderer();
        WakeWorldTicker ticker = new WakeWorldTicker();
        // In a portal view neither renderer draws, and during a remote tick the ticker skips its
        // end tick, so the sum is 0.
        PortalRendering.setRendering(true);
        wakes.endMain();
        splashes.endMain();
        ClientWorldLoader.isClientRemoteTicking = true;
        ticker.onEndTick();
        assertEquals(0, wakes.drawnPasses + splashes.drawnPasses + ticker.endTicks);

        // placed is static and shared with other tests, so it is cleared before counting.
        WakesUtils.placed.clear();
        Entity here = new Entity(overworld);
        Entity there = new Entity(nether);
        for (Entity entity : List.of(here, there)) {
            WakesUtils.placeWakeTrail(entity);
            WakesUtils.placeFallSplash(entity);
            WakesUtils.spawnSplashPlane(entity.level(), entity);
        }
        // Each entity gets three calls, but only the entity in client.level receives them, giving
        // here three times.
        assertEquals(List.of(here, here, here), WakesUtils.placed);
    }

    @Test
    void wakeHandlerOnlyForClientLevelsAndFollowsTheCurrentOne() {
        WakeHandler.init(overworld);
        WakeHandler handler = WakeHandler.getInstance();
        // Initializing with a server level keeps the handler made for the client level.
        WakeHandler.init(new ServerLevel(Level.OVERWORLD, null));
        assertSame(handler, WakeHandler.getInstance());
        handler.insert("wake");
        handler.addSplashPlane("plane");
        handler.tick();
        // One wake plus one splash plane gives size 2 after the tick.
        assertEquals(2, handler.size());
        // After the client moves to the nether, the next insert switches the handler's world and
        // drops the old entries, leaving only the new wake.
        client.level = nether;
        handler.insert("wake in the nether");
        assertSame(nether, handler.world);
        assertEquals(1, handler.size());
    }
}
