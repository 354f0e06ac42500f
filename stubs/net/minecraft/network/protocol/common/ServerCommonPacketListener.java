// Stand-in for Minecraft's ServerCommonPacketListener.
package net.minecraft.network.protocol.common;

public interface ServerCommonPacketListener {}
