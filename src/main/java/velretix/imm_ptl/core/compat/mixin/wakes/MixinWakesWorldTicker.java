/*
 * Cancels Wakes' end-of-tick handler at its start whenever ClientWorldLoader.isClientRemoteTicking
 * is true.
 */
package velretix.imm_ptl.core.compat.mixin.wakes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velretix.imm_ptl.core.ClientWorldLoader;

/**
 * Wakes' end-of-tick handling is skipped while a remote client level is ticked.
 */
@Pseudo
@Mixin(targets = "com/goby56/wakes/event/WakeWorldTicker", remap = false)
public class MixinWakesWorldTicker {
    @Inject(method = "onEndTick", at = @At("HEAD"), cancellable = true, remap = false)
    private void ip_onEndTick(CallbackInfo ci) {
        // The flag is read on each call, so the handler runs again as soon as the flag is cleared.
        if (ClientWorldLoader.isClientRemoteTicking) {
            ci.cancel();
        }
    }
}
