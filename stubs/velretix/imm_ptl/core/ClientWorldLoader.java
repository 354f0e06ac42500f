// Stand-in for the mod's client level loader, which this code does not hold: whether a remote level ticks now.
package velretix.imm_ptl.core;

public class ClientWorldLoader {
    public static boolean isClientRemoteTicking = false;
}
