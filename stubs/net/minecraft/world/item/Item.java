// Stand-in for Minecraft's Item (Minecraft is not served here).
package net.minecraft.world.item;

public class Item {}
