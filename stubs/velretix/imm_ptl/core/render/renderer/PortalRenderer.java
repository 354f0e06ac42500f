// Stand-in for the mod's portal renderer, which this code does not hold: the client it draws for.
package velretix.imm_ptl.core.render.renderer;

import net.minecraft.client.Minecraft;

public class PortalRenderer {
    public static final Minecraft client = Minecraft.getInstance();
}
