// Stand-in for a part of the mod that this code does not hold; its init does nothing here.
package velretix.dimlib;

public class DynamicDimensionsImpl {
    public static void init() {}
}
