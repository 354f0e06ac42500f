// Stand-in for Minecraft's RegistryFriendlyByteBuf (Minecraft is not served here).
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {}
