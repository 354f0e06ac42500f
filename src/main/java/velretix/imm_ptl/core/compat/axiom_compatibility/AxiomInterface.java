/*
 * Gives the portal code a reflective handle on Axiom: whether it is loaded, when it should stay
 * inactive, saving and restoring two of its static render values, and forwarding dimension changes
 * to it. Every lookup happens once, in resolve, and is cached in static fields, after which the
 * resolved and unavailable flags decide each call. Any reflective failure goes through giveUp,
 * which disables the bridge for the rest of the session so later calls do nothing. A snapshot must
 * be taken before it can be restored, because restoring never resolves on its own.
 */
package velretix.imm_ptl.core.compat.axiom_compatibility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.world.level.Level;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import velretix.imm_ptl.core.render.context_management.PortalRendering;
import velretix.q_misc_util.platform.Platform;

/**
 * Keeps Axiom's editor out of portal rendering and out of levels other than
 * the player's own.
 * <p>
 * Axiom's side is reached reflectively and resolved lazily. On any mismatch
 * the interface gives up and logs instead of throwing.
 */
@Environment(EnvType.CLIENT)
public final class AxiomInterface {
    
    private static final Logger LOGGER = LogManager.getLogger(AxiomInterface.class);
    
    /**
     * Read once at class load; when false, resolve marks the bridge unavailable without any
     * reflection.
     */
    private static final boolean PRESENT = Platform.get().isModLoaded("axiom");
    
    /**
     * resolved means a lookup was attempted, successful or not; unavailable means it failed or the
     * mod is absent, and it never goes back to false.
     */
    private static boolean resolved;
    private static boolean unavailable;
    
    /**
     * The handles below stay null until resolve runs; renderContextField can stay null even after
     * a successful resolve, so each use checks it.
     */
    @Nullable
    private static Field renderContextField;
    @Nullable
    private static Field lastProjectionField;
    @Nullable
    private static Method getInstance;
    @Nullable
    private static Method dimensionChanged;
    
    private AxiomInterface() {}
    
    public static boolean isPresent() {
        return PRESENT;
    }
    
    /**
     * Axiom should be inactive during portal rendering and while a level
     * other than the player's own is being handled.
     */
    public static boolean shouldBeInactive() {
        return PortalRendering.isRendering() || isHandlingAnotherLevel();
    }
    
    public static boolean isHandlingAnotherLevel() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // Compares level objects by reference, so it is true only while client.level is an object
        // other than the player's level; with no player or no level it is false.
        return player != null
            && client.level != null
            && client.level != player.level();
    }
    
    /**
     * Saves Axiom's static render context and last projection matrix so they
     * can be restored later. Returns null if Axiom's internals are unavailable.
     */
    @Nullable
    public static Object[] snapshotRenderStatics() {
        if (!resolve()) {
            return null;
        }
        try {
            // Index 0 holds the render context and index 1 the projection matrix, the order
            // restoreRenderStatics reads them in; a field that was not found is stored as null.
            return new Object[]{
                renderContextField == null ? null : renderContextField.get(null),
                lastProjectionField == null ? null : lastProjectionField.get(null)
            };
        }
        catch (Throwable t) {
            // A null snapshot tells the caller there is nothing to restore.
            giveUp(t);
            return null;
        }
    }
    
    public static void restoreRenderStatics(@Nullable Object[] snapshot) {
        // resolve is not called here because a non-null snapshot only exists after it succeeded; a
        // bridge disabled since then makes this a no-op.
        if (snapshot == null || unavailable) {
            return;
        }
        try {
            // A field that was not found was saved as null and is skipped rather than written.
            if (renderContextField != null) {
                renderContextField.set(null, snapshot[0]);
            }
            if (lastProjectionField != null) {
                lastProjectionField.set(null, snapshot[1]);
            }
        }
        catch (Throwable t) {
            giveUp(t);
        }
    }
    
    /**
     * Forwards a dimension change to Axiom's own handler.
     */
    public static void onDimensionChanged(ResourceKey<Level> to) {
        if (!resolve() || getInstance == null || dimensionChanged == null) {
            return;
        }
        try {
            Object axiom = getInstance.invoke(null);
            // A null instance means there is nothing to notify, so the change is dropped.
            if (axiom != null) {
                dimensionChanged.invoke(axiom, to);
            }
        }
        catch (Throwable t) {
            // Exceptions thrown inside the handler arrive wrapped in InvocationTargetException and
            // also disable the bridge.
            giveUp(t);
        }
    }
    
    private static boolean resolve() {
        if (resolved) {
            return !unavailable;
        }
        // Set before any lookup so a failed lookup is never retried: its outcome holds for the
        // session.
        resolved = true;

        if (!PRESENT) {
            unavailable = true;
            return false;
        }

        // Classes are loaded through this class's loader, and the false passed to forName below
        // keeps their static initializers from running.
        ClassLoader loader = AxiomInterface.class.getClassLoader();
        try {
            // the render context field is found by its type's simple name
            for (Field field : LevelRenderer.class.getDeclaredFields()) {
                // Only a static field counts and the first match wins; matching by simple name
                // means Axiom's class is never loaded here.
                if (Modifier.isStatic(field.getModifiers())
                    && field.getType().getSimpleName().equals("AxiomWorldRenderContext")
                ) {
                    field.setAccessible(true);
                    renderContextField = field;
                    break;
                }
            }
            // A missing render context field is not fatal: only that value goes unsaved and the
            // other lookups continue.
            if (renderContextField == null) {
                LOGGER.warn("Axiom's render context field was not found on LevelRenderer; "
                    + "its overlays may use a portal's camera after portal views are drawn");
            }
            // getField finds public fields only, so a non-public lastProjectionMatrix ends in
            // giveUp like any other mismatch.
            lastProjectionField = Class.forName("com.moulberry.axiom.editor.EditorUI", false, loader)
                .getField("lastProjectionMatrix");
            Class<?> axiom = Class.forName("com.moulberry.axiom.Axiom", false, loader);
            getInstance = axiom.getMethod("getInstance");
            // The handler must take exactly one ResourceKey; any other signature throws
            // NoSuchMethodException.
            dimensionChanged = axiom.getMethod("dimensionChanged", ResourceKey.class);
            return true;
        }
        catch (Throwable t) {
            giveUp(t);
            return false;
        }
    }
    
    private static void giveUp(Throwable t) {
        // Logs only the first failure; later ones stay silent because unavailable is already true.
        if (!unavailable) {
            unavailable = true;
            LOGGER.warn("Axiom's internals differ from Axiom 6.1.3; "
                + "its render context and dimension changes are left to it", t);
        }
    }
    
}
