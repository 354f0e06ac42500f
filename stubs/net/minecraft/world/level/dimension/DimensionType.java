// Stand-in for Minecraft's DimensionType (Minecraft is not served here); only its key is used.
package net.minecraft.world.level.dimension;

public class DimensionType {}
