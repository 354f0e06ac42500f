/*
 * Stops Wakes from placing wake trails, fall splashes and splash planes for any entity whose level
 * is not the local player's. Each injection cancels its target at the start through one shared
 * level check.
 */
package velretix.imm_ptl.core.compat.mixin.wakes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wake and splash placements are skipped for entities that are not in the
 * player's level.
 */
@Pseudo
@Mixin(targets = "com/goby56/wakes/utils/WakesUtils", remap = false)
public class MixinWakesUtils {
    /**
     * One handler serves both targets, receiving the entity each one places for.
     */
    @Inject(method = {"placeWakeTrail", "placeFallSplash"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void ip_onPlaceForEntity(Entity entity, CallbackInfo ci) {
        if (ip_isInAnotherLevel(entity)) {
            ci.cancel();
        }
    }
    
    /**
     * Here the entity checked is the splash plane's owner.
     */
    @Inject(method = "spawnSplashPlane", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ip_onSpawnSplashPlane(Level level, Entity owner, CallbackInfo ci) {
        if (ip_isInAnotherLevel(owner)) {
            ci.cancel();
        }
    }
    
    /**
     * Compares level objects by reference; with no local player yet it returns false, so placement
     * goes ahead.
     */
    @Unique
    private static boolean ip_isInAnotherLevel(Entity entity) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && entity.level() != player.level();
    }
    
}
