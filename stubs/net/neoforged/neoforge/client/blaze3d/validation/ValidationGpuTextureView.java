// Stand-in for NeoForge's validating wrapper of a GpuTextureView.
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.textures.GpuTextureView;

public class ValidationGpuTextureView extends GpuTextureView {
    private final GpuTextureView realTextureView;

    public ValidationGpuTextureView(GpuTextureView realTextureView) {
        this.realTextureView = realTextureView;
    }

    public GpuTextureView getRealTextureView() {
        return realTextureView;
    }
}
