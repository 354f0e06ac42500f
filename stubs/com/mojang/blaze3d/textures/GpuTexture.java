// Stand-in for Minecraft's GpuTexture (Minecraft is not served here).
package com.mojang.blaze3d.textures;

public abstract class GpuTexture {}
