// Stand-in for Minecraft's client play connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
