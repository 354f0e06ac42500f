// Stand-in for Fabric's EnvType (Fabric is not served here).
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
