// Stand-in for Minecraft's GpuTexture.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture {}
