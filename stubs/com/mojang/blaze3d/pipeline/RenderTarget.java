// Stand-in for Minecraft's RenderTarget: its size, depth and NeoForge's stencil flag.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public final String label;
    public final int width;
    public final int height;
    public final boolean useDepth;
    public boolean useStencil;

    protected RenderTarget(String label, int width, int height, boolean useDepth, boolean useStencil) {
        this.label = label;
        this.width = width;
        this.height = height;
        this.useDepth = useDepth;
        this.useStencil = useStencil;
    }
}
