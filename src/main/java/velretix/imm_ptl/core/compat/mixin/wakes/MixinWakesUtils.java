package velretix.imm_ptl.core.compat.mixin.wakes;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_746;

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
    @Inject(method = {"placeWakeTrail", "placeFallSplash"}, at = @At("HEAD"), cancellable = true, remap = false)
    private static void ip_onPlaceForEntity(class_1297 entity, CallbackInfo ci) {
        if (ip_isInAnotherLevel(entity)) {
            ci.cancel();
        }
    }
    
    @Inject(method = "spawnSplashPlane", at = @At("HEAD"), cancellable = true, remap = false)
    private static void ip_onSpawnSplashPlane(class_1937 level, class_1297 owner, CallbackInfo ci) {
        if (ip_isInAnotherLevel(owner)) {
            ci.cancel();
        }
    }
    
    @Unique
    private static boolean ip_isInAnotherLevel(class_1297 entity) {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && entity.method_73183() != player.method_73183();
    }
    
}
