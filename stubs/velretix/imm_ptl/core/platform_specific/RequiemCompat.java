// Stand-in for a part of the mod that this code does not hold; its init does nothing here.
package velretix.imm_ptl.core.platform_specific;

public class RequiemCompat {
    public static void init() {}
}
