// Stand-in for NeoForge's validating wrapper of a GpuTexture.
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.textures.GpuTexture;

public class ValidationGpuTexture extends GpuTexture {
    private final GpuTexture realTexture;

    public ValidationGpuTexture(GpuTexture realTexture) {
        this.realTexture = realTexture;
    }

    public GpuTexture getRealTexture() {
        return realTexture;
    }
}
