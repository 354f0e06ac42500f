/*
 * Mixin accessor that writes PortalRenderer's static client field; @Mutable allows the write even
 * when the field is final.
 */
package velretix.imm_ptl.core.platform_specific.neoforge.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

import velretix.imm_ptl.core.render.renderer.PortalRenderer;

@Mixin(PortalRenderer.class)
public interface IEPortalRenderer_NeoForge {
    @Accessor("client")
    @Mutable
    static void ip_setClient(Minecraft client) {
        // Never runs, because Mixin replaces the body; the throw only gives the static method a
        // body.
        throw new AssertionError();
    }
}
