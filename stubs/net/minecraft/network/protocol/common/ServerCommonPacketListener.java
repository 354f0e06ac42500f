// Stand-in for Minecraft's ServerCommonPacketListener (Minecraft is not served here).
package net.minecraft.network.protocol.common;

public interface ServerCommonPacketListener {}
