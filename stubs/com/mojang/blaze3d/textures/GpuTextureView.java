// Stand-in for Minecraft's GpuTextureView (Minecraft is not served here).
package com.mojang.blaze3d.textures;

public abstract class GpuTextureView {}
