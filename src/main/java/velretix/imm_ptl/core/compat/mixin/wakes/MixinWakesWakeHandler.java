/*
 * Keeps Wakes' WakeHandler tied to client levels and to whichever level the client currently has.
 * Initialization is cancelled for any level that is not a ClientLevel, and before each tick and
 * each insert the handler compares its stored world with the client's current level. On a mismatch
 * it resets, empties its splash planes and then stores the new level.
 */
package velretix.imm_ptl.core.compat.mixin.wakes;

import java.util.ArrayList;

import net.minecraft.world.level.Level;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wakes' handler is only initialized for client levels, and it follows the
 * current client level: on a level switch its state and splash planes are
 * cleared before the new level is taken.
 */
@Pseudo
@Mixin(targets = "com/goby56/wakes/simulation/WakeHandler", remap = false)
public abstract class MixinWakesWakeHandler {
    @Shadow(remap = false)
    public Level world;

    @Shadow(remap = false)
    @Final
    private ArrayList<?> splashPlanes;

    @Shadow(remap = false)
    protected abstract void reset();
    
    /**
     * Cancels init for any other Level, such as a server level.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ip_onlyClientLevels(Level level, CallbackInfo ci) {
        if (!(level instanceof ClientLevel)) {
            ci.cancel();
        }
    }
    
    /**
     * Running at the head of both tick and insert means nothing is simulated or added against a
     * stale level.
     */
    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void ip_followTheCurrentLevelOnTick(CallbackInfo ci) {
        ip_followTheCurrentLevel();
    }
    
    @Inject(method = "insert", at = @At("HEAD"), remap = false)
    private void ip_followTheCurrentLevelOnInsert(CallbackInfo ci) {
        ip_followTheCurrentLevel();
    }
    
    @Unique
    private void ip_followTheCurrentLevel() {
        ClientLevel current = Minecraft.getInstance().level;
        // A null client level leaves the handler as it was.
        if (current != null && world != current) {
            // The old level's state is cleared before the new level is stored.
            reset();
            splashPlanes.clear();
            world = current;
        }
    }
}
