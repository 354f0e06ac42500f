package velretix.imm_ptl.core.chunk_loading;

import com.mojang.logging.LogUtils;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Decides when the kept chunks farthest from the players should be released because the
 * server's memory runs low.
 * 
 * <p>
 * It measures the heap's live data after a garbage collection (the old-generation pool's
 * collection usage where available), not the current heap usage, which is normally
 * high anyway.
 * 
 * <p>
 * Releasing starts when that live data reaches the release bar and stops once it falls
 * below a lower resume bar (hysteresis). Both bars are fractions of the maximum heap.
 */
public class KeepChunksMemoryValve {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * The percentage of the heap live after a collection above which kept chunks are
     * released (clamped to 20-99, default 80);
     * 
     * <p>the bar below which they are kept again is ten points lower.
     */
    public static final String RELEASE_ABOVE_PROPERTY = "immptl.keepChunksReleaseAbovePercent";
    
    /**
     * How many kept chunk records each update may release.
     */
    public static final int RELEASE_BATCH = 256;
    
    private static final double RELEASE_ABOVE;
    private static final double RESUME_BELOW;
    
    static {
        int percent = 80;
        String property = System.getProperty(RELEASE_ABOVE_PROPERTY);
        if (property != null) {
            try {
                percent = Math.max(20, Math.min(99, Integer.parseInt(property.trim())));
            } catch (NumberFormatException e) {
                LOGGER.warn("{}: not a number, using {}: {}", RELEASE_ABOVE_PROPERTY, percent, property);
            }
        }
        RELEASE_ABOVE = percent / 100.0;
        RESUME_BELOW = (percent - 10) / 100.0;
    }
    
    private static boolean initialized = false;
    
    @Nullable
    private static MemoryPoolMXBean oldGeneration = null;
    private static List<GarbageCollectorMXBean> collectors = List.of();
    // fallback when no old-generation pool reports its usage after collections
    private static long sampledCollectionCount = -1;
    private static long sampledUsedAfterCollection = -1;
    
    private static boolean releasing = false;
    private static long releasedInEpisode = 0;
    private static long lastToldMillis = 0;
    private static final long TELL_INTERVAL_MILLIS = 60_000;
    
    private static void init() {
        initialized = true;
        
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() != MemoryType.HEAP || !pool.isCollectionUsageThresholdSupported()) {
                continue;
            }
            String name = pool.getName().toLowerCase(Locale.ROOT);
            if (name.contains("old") || name.contains("tenured")) {
                oldGeneration = pool;
                break;
            }
        }

        collectors = ManagementFactory.getGarbageCollectorMXBeans();

        LOGGER.info(
            "Keep Chunks Loaded Forever: memory valve judging by {}; releasing the farthest kept chunks above {}% of the {} MiB heap, keeping again below {}%",
            oldGeneration != null
                ? "the live data of \"" + oldGeneration.getName() + "\" after its collections"
                : "the heap in use after a collection (no old-generation pool with collection usage)",
            Math.round(RELEASE_ABOVE * 100),
            Runtime.getRuntime().maxMemory() >> 20,
            Math.round(RESUME_BELOW * 100)
        );
    }
    
    /**
     * The old generation's usage after its last collection, or -1 if it has not been
     * reported yet; without such a pool, the heap in use, sampled whenever the total
     * collection count has changed.
     */
    private static long liveAfterCollection() {
        if (oldGeneration != null) {
            MemoryUsage usage = oldGeneration.getCollectionUsage();
            return usage == null ? -1 : usage.getUsed();
        }
        
        long count = 0;
        for (GarbageCollectorMXBean collector : collectors) {
            count += Math.max(0, collector.getCollectionCount());
        }
        if (count != sampledCollectionCount) {
            sampledCollectionCount = count;
            Runtime runtime = Runtime.getRuntime();
            sampledUsedAfterCollection = runtime.totalMemory() - runtime.freeMemory();
        }
        return sampledUsedAfterCollection;
    }
    
    /**
     * @return whether kept chunks should be released now. Releasing starts at or above
     * the release bar and lasts until the live data falls below the resume bar.
     */
    public static boolean shouldRelease(MinecraftServer server) {
        if (!initialized) {
            init();
        }
        
        long live = liveAfterCollection();
        if (live < 0) {
            // no collection has reported yet: do not decide anything now
            return releasing;
        }
        
        long max = Runtime.getRuntime().maxMemory();
        double fraction = (double) live / max;
        
        if (!releasing && fraction >= RELEASE_ABOVE) {
            releasing = true;
            releasedInEpisode = 0;
            
            LOGGER.warn(
                "Keep Chunks Loaded Forever: memory is low ({} of {} MiB live after the last collection, {}% of the heap): releasing the kept chunks farthest from the players, {} per update, until it is below {}%",
                live >> 20, max >> 20, Math.round(fraction * 100), RELEASE_BATCH,
                Math.round(RESUME_BELOW * 100)
            );
            
            long now = System.currentTimeMillis();
            if (now - lastToldMillis >= TELL_INTERVAL_MILLIS) {
                lastToldMillis = now;
                tell(server, Component.translatable(
                    "imm_ptl.keep_chunks_memory_low",
                    Math.round(fraction * 100)
                ));
            }
        }
        else if (releasing && fraction < RESUME_BELOW) {
            releasing = false;
            
            LOGGER.info(
                "Keep Chunks Loaded Forever: memory recovered ({} of {} MiB live, {}%) after releasing {} kept chunk records: kept chunks are kept again",
                live >> 20, max >> 20, Math.round(fraction * 100), releasedInEpisode
            );
        }
        
        return releasing;
    }
    
    public static void onReleased(int count) {
        releasedInEpisode += count;
        if (count > 0) {
            LOGGER.debug(
                "Keep Chunks Loaded Forever: released {} kept chunk records ({} in this episode)",
                count, releasedInEpisode
            );
        }
    }
    
    private static void tell(MinecraftServer server, Component message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
        }
    }
}
