/*
 * Cancels endMain in both of Wakes' renderers at its start while a portal view is being drawn, so
 * that drawing runs only for the main view.
 */
package velretix.imm_ptl.core.compat.mixin.wakes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velretix.imm_ptl.core.render.context_management.PortalRendering;

/**
 * Wakes' renderers skip their end-of-main-pass drawing during portal rendering.
 */
@Pseudo
@Mixin(targets = {
    "com/goby56/wakes/render/WakeRenderer",
    "com/goby56/wakes/render/SplashPlaneRenderer"
}, remap = false)
public class MixinWakesRenderers {
    @Inject(method = "endMain", at = @At("HEAD"), cancellable = true, remap = false)
    private void ip_onEndMain(CallbackInfo ci) {
        // Cancelling at the head skips the whole method body, and the flag is checked on every
        // call.
        if (PortalRendering.isRendering()) {
            ci.cancel();
        }
    }
}
