// Stand-in for Minecraft's LevelRenderer; AxiomInterface only scans its fields.
package net.minecraft.client.renderer;

public class LevelRenderer {}
