package velretix.imm_ptl.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3928;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velretix.imm_ptl.core.compat.iris_compatibility.IrisInterface;
import velretix.imm_ptl.core.compat.voxy_compatibility.VoxyInterface;
import velretix.imm_ptl.core.render.context_management.PortalRendering;
import velretix.imm_ptl.core.render.renderer.PortalRenderer;

/**
 * Builds the per-dimension client state for the portal dimensions when the player joins,
 * behind the loading screen, so the first portal view of a dimension does not have to:
 *
 * <ul>
 *     <li>the Voxy LOD render system of the dimension</li>
 *     <li>w/ Iris shaders: the dimension's shader pipeline and its first-render
 *     initialization</li>
 * </ul>
 *
 * <p>The prewarmed dimensions default to overworld, the nether and the end, limited to
 * the dimensions the server has and excluding the player's own. Override with the system
 * property {@value #DIMENSIONS_PROPERTY} - a comma-separated list of dimension ids, or
 * {@code false}/{@code none} for none.
 */
@Environment(EnvType.CLIENT)
public class ClientDimensionPrewarm {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientDimensionPrewarm.class);

    public static final String DIMENSIONS_PROPERTY = "immptl.prewarmPortalDimensions";

    // ticks after the level was set before giving up, once the loading screen is gone
    private static final int GRACE_TICKS = 40;

    private static final class_310 CLIENT = class_310.method_1551();

    // set when the vanilla path sets the level; only such levels are prewarmed
    private static boolean armed = false;
    @Nullable
    private static class_638 seenLevel = null;
    private static boolean decidedForLevel = true;
    private static int ticksForLevel = 0;
    private static boolean waitReported = false;

    public static void init() {
        IPGlobal.POST_CLIENT_TICK_EVENT.register(ClientDimensionPrewarm::tick);
    }

    public static void onVanillaLevelSet() {
        armed = true;
    }

    private static String screenName() {
        return CLIENT.field_1755 == null ? "none" : CLIENT.field_1755.getClass().getName();
    }

    private static void tick() {
        class_638 level = CLIENT.field_1687;
        if (level == null || CLIENT.field_1724 == null) {
            seenLevel = null;
            return;
        }
        
        if (level != seenLevel) {
            seenLevel = level;
            ticksForLevel = 0;
            waitReported = false;
            decidedForLevel = !armed;
            
            if (armed) {
                armed = false;
                LOGGER.info(
                    "Portal dimension prewarm: level {} set by the vanilla path, screen {}, dimension data {}",
                    level.method_27983().method_29177(), screenName(),
                    ClientWorldLoader.dimIdToDimTypeId == null ? "not yet received" : "received"
                );
            }
        }
        
        ticksForLevel++;
        if (decidedForLevel) {
            return;
        }
        
        if (PortalRendering.isRendering() || ClientWorldLoader.getIsWorldSwitched()) {
            return;
        }
        
        boolean loadingScreenUp = CLIENT.field_1755 instanceof class_3928;
        
        if (ClientWorldLoader.dimIdToDimTypeId == null || CLIENT.field_1724.method_73183() != level) {
            if (!waitReported) {
                waitReported = true;
                LOGGER.info(
                    "Portal dimension prewarm waiting at tick {}: dimension data {}, player level {}, screen {}",
                    ticksForLevel,
                    ClientWorldLoader.dimIdToDimTypeId == null ? "missing" : "received",
                    CLIENT.field_1724.method_73183() == level ? "ok" : "not the client level",
                    screenName()
                );
            }
            if (!loadingScreenUp && ticksForLevel > GRACE_TICKS) {
                decidedForLevel = true;
                LOGGER.info(
                    "Portal dimensions not prewarmed: the loading screen closed before the mod's dimension data arrived"
                );
            }
            return;
        }
        
        if (!loadingScreenUp && ticksForLevel > GRACE_TICKS) {
            decidedForLevel = true;
            LOGGER.info(
                "Portal dimensions not prewarmed: the loading screen closed before the mod's dimension data was usable (tick {}, screen {})",
                ticksForLevel, screenName()
            );
            return;
        }
        
        decidedForLevel = true;
        LOGGER.info(
            "Portal dimension prewarm at tick {} after the level was set, screen {}",
            ticksForLevel, screenName()
        );
        try {
            run(level);
        } catch (Throwable t) {
            LOGGER.error("Prewarming the portal dimensions failed", t);
        }
    }

    private static void run(class_638 level) {
        List<class_5321<class_1937>> targets = targetDimensions(level);
        boolean shaders = IrisInterface.invoker.isShaders();
        boolean voxy = VoxyInterface.invoker.isVoxyPresent();
        if (targets.isEmpty() || !(shaders || voxy)) {
            return;
        }

        // with low free video memory Voxy keeps a single LOD render system that follows
        // the player, so other dimensions are not prewarmed
        if (voxy && VoxyInterface.invoker.isLowOnVideoMemory()) {
            LOGGER.info(
                "Portal dimensions not prewarmed: Voxy's free-VRAM policy keeps one LOD render system, following the player"
            );
            return;
        }

        long start = System.nanoTime();

        PortalRenderer.switchToCorrectRenderer();

        long mainMs = 0;
        if (shaders) {
            long mainStart = System.nanoTime();
            IrisInterface.invoker.preparePipelineForCurrentLevel();
            IrisInterface.invoker.initializeCurrentPipelineForRendering();
            mainMs = (System.nanoTime() - mainStart) / 1_000_000;
        }

        // the worlds whose prewarm succeeded
        List<class_638> built = new ArrayList<>();
        for (class_5321<class_1937> dim : targets) {
            String name = dim.method_29177().toString();
            try {
                long worldStart = System.nanoTime();
                class_638 world = ClientWorldLoader.getWorld(dim);

                // creates the client world and its render helper ahead of the first portal view
                ClientWorldLoader.getDimensionRenderHelper(dim);
                long worldMs = (System.nanoTime() - worldStart) / 1_000_000;

                // timings of the Iris pipeline preparation and of its first-render initialization
                long[] ms = {0, 0};
                // marks the Voxy calls below as coming from the prewarm
                VoxyInterface.prewarmingNow = true;
                try {
                    ClientWorldLoader.withSwitchedWorld(world, () -> {
                        if (shaders) {
                            long pipelineStart = System.nanoTime();
                            IrisInterface.invoker.preparePipelineForCurrentLevel();
                            ms[0] = (System.nanoTime() - pipelineStart) / 1_000_000;

                            long initStart = System.nanoTime();
                            IrisInterface.invoker.initializeCurrentPipelineForRendering();
                            ms[1] = (System.nanoTime() - initStart) / 1_000_000;
                        }
                        if (voxy) {
                            // builds Voxy's render system for this dimension
                            VoxyInterface.invoker.onRendererAboutToRender(
                                CLIENT.field_1769
                            );
                        }
                    });
                } finally {
                    VoxyInterface.prewarmingNow = false;
                }
                built.add(world);

                LOGGER.info(
                    "Prewarmed {} for portal views behind the loading screen in {} ms (client world {} ms, Iris pipeline {} ms, its first-render work {} ms)",
                    name, (System.nanoTime() - worldStart) / 1_000_000, worldMs, ms[0], ms[1]
                );
            } catch (Throwable t) {
                LOGGER.error(
                    "Prewarming {} for portal views failed; it is built at its first portal view instead",
                    name, t
                );
            }
        }

        // bind each prewarmed world to Voxy once more, re-creating its LOD render system
        if (voxy) {
            for (class_638 world : built) {
                VoxyInterface.prewarmingNow = true;
                try {
                    ClientWorldLoader.withSwitchedWorld(world, () -> {
                        if (shaders) {
                            IrisInterface.invoker.preparePipelineForCurrentLevel();
                        }
                        VoxyInterface.invoker.onRendererAboutToRender(CLIENT.field_1769);
                    });
                } catch (Throwable t) {
                    LOGGER.error(
                        "Re-creating the LOD render system of {} failed",
                        world.method_27983().method_29177(), t
                    );
                } finally {
                    VoxyInterface.prewarmingNow = false;
                }
            }
        }

        // the switches above left the pipelines at the last prewarmed world; point them
        // back at the player's level
        if (shaders) {
            IrisInterface.invoker.preparePipelineForCurrentLevel();
        }
        if (voxy) {
            VoxyInterface.invoker.onRendererAboutToRender(CLIENT.field_1769);
        }

        LOGGER.info(
            "Prewarmed {} of {} portal dimensions in {} ms behind the loading screen (the player's own pipeline {} ms; {})",
            built.size(),
            targets.size(),
            (System.nanoTime() - start) / 1_000_000,
            mainMs,
            (shaders ? "shader pipelines" : "no shader pack")
                + (voxy ? ", Voxy LOD render systems" : "")
        );
    }

    private static List<class_5321<class_1937>> targetDimensions(class_638 level) {
        List<class_5321<class_1937>> wanted = new ArrayList<>();

        String property = System.getProperty(DIMENSIONS_PROPERTY);
        if (property != null && !property.isBlank()) {
            if (!property.equalsIgnoreCase("false") && !property.equalsIgnoreCase("none")) {
                for (String token : property.split(",")) {
                    class_2960 id = class_2960.method_12829(token.trim());
                    if (id == null) {
                        LOGGER.warn("{}: not a dimension id, ignored: {}", DIMENSIONS_PROPERTY, token);
                        continue;
                    }
                    wanted.add(class_5321.method_29179(class_7924.field_41223, id));
                }
            }
        }
        else {
            wanted.add(class_1937.field_25179);
            wanted.add(class_1937.field_25180);
            wanted.add(class_1937.field_25181);
        }

        // only prewarm dimensions the server has and never the one the player is in
        Set<class_5321<class_1937>> serverDimensions = ClientWorldLoader.getServerDimensions();
        List<class_5321<class_1937>> result = new ArrayList<>();
        for (class_5321<class_1937> dim : wanted) {
            if (dim.equals(level.method_27983())) {
                continue;
            }
            if (!serverDimensions.contains(dim)) {
                continue;
            }
            if (!result.contains(dim)) {
                result.add(dim);
            }
        }
        return result;
    }
}
