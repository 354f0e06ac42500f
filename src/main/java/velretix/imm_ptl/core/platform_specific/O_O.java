/*
 * Holds one mutable static flag for whether Dimensional Threading is present; it starts false.
 */
package velretix.imm_ptl.core.platform_specific;

public class O_O {
    public static boolean isDimensionalThreadingPresent = false;
}
