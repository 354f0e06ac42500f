// Stand-in for the mod's portal rendering state, which this code does not hold: whether a portal view is drawn now.
package velretix.imm_ptl.core.render.context_management;

public class PortalRendering {
    private static boolean rendering = false;

    public static boolean isRendering() {
        return rendering;
    }

    public static void setRendering(boolean value) {
        rendering = value;
    }
}
