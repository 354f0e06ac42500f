// Stand-in for Minecraft's Packet: packets cross the stand-in connection as objects.
package net.minecraft.network.protocol;

public interface Packet<T> {}
