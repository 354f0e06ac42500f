// Stand-in for Minecraft's Block (Minecraft is not served here).
package net.minecraft.world.level.block;

public class Block {}
