// Stand-in for Minecraft's GpuDevice (Minecraft is not served here).
package com.mojang.blaze3d.systems;

public interface GpuDevice {}
