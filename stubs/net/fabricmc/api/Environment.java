// Stand-in for Fabric's @Environment (Fabric is not served here).
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
