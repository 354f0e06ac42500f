// Stand-in for Minecraft's LevelRenderer (Minecraft is not served here); AxiomInterface only scans its fields.
package net.minecraft.client.renderer;

public class LevelRenderer {}
