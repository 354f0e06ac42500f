// Stand-in for Minecraft's ClientCommonPacketListener (Minecraft is not served here).
package net.minecraft.network.protocol.common;

public interface ClientCommonPacketListener {}
