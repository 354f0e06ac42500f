// Stand-in for Minecraft's ClientCommonPacketListener.
package net.minecraft.network.protocol.common;

public interface ClientCommonPacketListener {}
