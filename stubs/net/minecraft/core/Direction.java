// Stand-in for Minecraft's Direction (Minecraft is not served here).
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
