// Stand-in for Minecraft's CommandBuildContext (Minecraft is not served here).
package net.minecraft.commands;

public interface CommandBuildContext {}
