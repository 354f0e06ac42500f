/*
 * Checks KeepChunksMemoryValve.shouldRelease against the share of the maximum heap that is still
 * live after a requested collection. It sets the release property, puts one player on a fresh
 * server, and allocates, then drops, arrays sized from Runtime.maxMemory. The player's chat then
 * shows how often the valve spoke.
 */
package velretix.imm_ptl.core.chunk_loading;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class KeepChunksMemoryValveTest {
    private static final int MIB = 1 << 20;

    /**
     * The bar asked for is below the lowest allowed, so releasing starts at 20% of the heap live after a
     * collection and stops below 10%.
     */
    @Test
    void releasesAtTheBarUntilBelowTheResumeBarAndTellsThePlayersOnce() {
        System.setProperty(KeepChunksMemoryValve.RELEASE_ABOVE_PROPERTY, "5");
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, null);
        server.getPlayerList().getPlayers().add(player);
        long heap = Runtime.getRuntime().maxMemory();

        // Nothing large is held yet, so the live heap is below the 20% bar.
        assertFalse(release(server));
        // Two arrays of 12% each hold about 24% of the heap, which crosses the 20% bar.
        byte[][] kept = {new byte[(int) (heap * 0.12)], new byte[(int) (heap * 0.12)]};
        assertTrue(release(server));
        // Dropping one array leaves about 12%, still above the 10% resume bar, so releasing goes
        // on.
        kept[1] = null;
        assertTrue(release(server));
        // With both arrays dropped, the live heap falls below 10% and releasing stops.
        kept[0] = null;
        assertFalse(release(server));

        // Two true results in a row produce one message, so players are told once per release
        // spell.
        assertEquals(1, player.chat.size());
        assertEquals("imm_ptl.keep_chunks_memory_low", player.chat.get(0).key());
        long percent = (Long) player.chat.get(0).args()[0];
        // The reported share is at least the 24% held in arrays plus other live data; the upper
        // bound allows 40%.
        assertTrue(percent >= 20 && percent < 40, "told " + percent + "%");
    }

    private static boolean release(MinecraftServer server) {
        // System.gc only requests a collection, so the measured share can still include garbage.
        System.gc();
        return KeepChunksMemoryValve.shouldRelease(server);
    }
}
