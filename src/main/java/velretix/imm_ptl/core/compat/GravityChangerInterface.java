package velretix.imm_ptl.core.compat;

/**
 * The Gravity API's side, reached through the invoker. Without the Gravity API the plain
 * invoker stays.
 */
public class GravityChangerInterface {
    public static Invoker invoker = new Invoker();

    public static class Invoker {}

    public static class OnGravityChangerPresent extends Invoker {}
}
