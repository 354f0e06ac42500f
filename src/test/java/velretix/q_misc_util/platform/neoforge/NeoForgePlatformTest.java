/*
 * Checks the NeoForge Platform implementation after the test host boots. It covers the mod list
 * and the extra ids that resolve to the portals mod, version parsing and Maven-order comparison,
 * and the forwarding of server-start, data-pack-reload and left-click-block events to callbacks.
 * Each callback is registered through the platform and triggered by posting the matching NeoForge
 * event on the bus.
 */
package velretix.q_misc_util.platform.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import velretix.TestHost;
import velretix.q_misc_util.platform.ModInfo;
import velretix.q_misc_util.platform.Platform;

class NeoForgePlatformTest {
    private final Platform platform = Platform.get();

    @BeforeAll
    static void boot() {
        TestHost.boot();
    }

    @Test
    void platformReportsTheLoadedModsWithBundledIdsAsTheModsOwnAndServerStarts() {
        assertFalse(platform.isModLoaded("iris"));
        // The host reports exactly five mods, and iris is not one of them.
        assertEquals(5, platform.getAllMods().size());
        MinecraftServer server = new MinecraftServer();
        List<MinecraftServer> started = new ArrayList<>();
        platform.onServerStarted(started::add);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        assertEquals(List.of(server), started);
        // Each of these ids is answered by the immersive_portals container, so they count as
        // loaded without being separate mods.
        for (String id : List.of("dimlib", "iportal", "imm_ptl_core", "immersive_portals_core")) {
            assertTrue(platform.isModLoaded(id), id);
            assertEquals("immersive_portals", platform.getModContainer(id).orElseThrow().modId());
        }
    }

    @Test
    void versionComponentsOnlyForAPlainVersion() {
        ModInfo portals = platform.getModContainer("immersive_portals").orElseThrow();
        // A plain version splits into its numbers, here 1, 2 and 0.
        assertArrayEquals(new int[]{1, 2, 0}, portals.versionComponents());
        assertEquals("logo.png", portals.logoFile().orElseThrow());
        assertFalse(portals.isNested());
        assertTrue(platform.getModContainer("dimthread").orElseThrow().isNested());
        // Versions that are not plain give null instead of a partial array.
        assertNull(platform.getModContainer("axiom").orElseThrow().versionComponents());
        assertNull(platform.getModContainer("wakes").orElseThrow().versionComponents());
    }

    @Test
    void versionsCompareInMavenOrder() {
        // Maven comparison treats 10 as greater than 9, unlike a string comparison, which would
        // put "1.10" first.
        assertTrue(platform.compareVersions("1.10", "1.9") > 0);
        // A SNAPSHOT counts as earlier than the release with the same number.
        assertTrue(platform.compareVersions("1.0-SNAPSHOT", "1.0") < 0);
    }

    @Test
    void dataPackReloadEndOnlyForServerDataLoads() {
        MinecraftServer server = new MinecraftServer();
        List<MinecraftServer> reloaded = new ArrayList<>();
        platform.onServerDataPackReloadEnd(reloaded::add);
        // A tag reload caused by a client packet is ignored.
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        assertTrue(reloaded.isEmpty());
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        // Only a server data load reaches the callback, which is handed the server built above.
        assertEquals(List.of(server), reloaded);
    }

    @Test
    void attackBlockOnlyOnStartAndCancelledWhenNotPass() {
        Player player = new Player(new Level(Level.OVERWORLD, null));
        BlockPos pos = new BlockPos(1, 2, 3);
        List<BlockPos> attacked = new ArrayList<>();
        platform.onAttackBlock((who, level, hand, at, face) -> {
            attacked.add(at);
            // FAIL for the UP face and PASS otherwise, so the two START posts below check both
            // outcomes.
            return face == Direction.UP ? InteractionResult.FAIL : InteractionResult.PASS;
        });
        // A STOP action is never passed to the callback and is left uncancelled.
        LeftClickBlock stop = NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.UP, LeftClickBlock.Action.STOP));
        assertTrue(attacked.isEmpty());
        assertFalse(stop.isCanceled());
        // A result other than PASS cancels the event; a PASS result leaves it uncancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.UP, LeftClickBlock.Action.START)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.DOWN, LeftClickBlock.Action.START)).isCanceled());
        // Two entries, one per START post, so STOP did not reach the callback.
        assertEquals(List.of(pos, pos), attacked);
    }
}
