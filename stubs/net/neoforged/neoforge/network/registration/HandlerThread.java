// Stand-in for NeoForge's HandlerThread; the stand-in connections run handlers in place.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread { MAIN, NETWORK }
