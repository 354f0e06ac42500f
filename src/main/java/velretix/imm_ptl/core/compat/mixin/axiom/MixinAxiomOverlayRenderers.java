/*
 * Cancels the chunk updates of Axiom's biome and collision-mesh overlay renderers at their start
 * whenever the client's current level is not the player's own, so such a level never marks or
 * drops overlay data.
 */
package velretix.imm_ptl.core.compat.mixin.axiom;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velretix.imm_ptl.core.compat.axiom_compatibility.AxiomInterface;

/**
 * Axiom's overlay renderers ignore chunk changes while a level other than the
 * player's own is being handled.
 */
@Pseudo
@Mixin(targets = {
    "com/moulberry/axiom/render/BiomeOverlayRenderer",
    "com/moulberry/axiom/render/CollisionMeshOverlayRenderer"
}, remap = false)
public class MixinAxiomOverlayRenderers {
    
    // require = 0 lets a renderer that lacks either method load without error.
    @Inject(method = {"markDirty", "forgetChunk"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void ip_onChunkChange(CallbackInfo ci) {
        if (AxiomInterface.isHandlingAnotherLevel()) {
            ci.cancel();
        }
    }
    
}
