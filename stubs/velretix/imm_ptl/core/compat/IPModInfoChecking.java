// Stand-in for a part of the mod that this code does not hold; its check does nothing here.
package velretix.imm_ptl.core.compat;

public class IPModInfoChecking {
    public static void initDedicatedServer() {}
}
