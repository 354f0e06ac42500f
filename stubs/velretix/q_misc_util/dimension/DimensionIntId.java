// Stand-in for a part of the mod that this code does not hold; its init does nothing here.
package velretix.q_misc_util.dimension;

public class DimensionIntId {
    public static void init() {}
}
