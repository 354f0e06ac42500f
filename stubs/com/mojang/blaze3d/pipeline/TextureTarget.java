// Stand-in for Minecraft's TextureTarget.
package com.mojang.blaze3d.pipeline;

/**
 * Unlike Minecraft's TextureTarget, this stub allocates no GPU textures; it only stores its
 * arguments.
 */
public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, boolean useDepth, boolean useStencil) {
        super(label, width, height, useDepth, useStencil);
    }
}
