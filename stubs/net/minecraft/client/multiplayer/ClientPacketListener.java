// Stand-in for Minecraft's client play connection (Minecraft is not served here).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
