// Stand-in for NeoForge's validating wrapper of a GpuDevice.
package net.neoforged.neoforge.client.blaze3d.validation;

import com.mojang.blaze3d.systems.GpuDevice;

public class ValidationGpuDevice implements GpuDevice {
    private final GpuDevice realDevice;

    public ValidationGpuDevice(GpuDevice realDevice) {
        this.realDevice = realDevice;
    }

    public GpuDevice getRealDevice() {
        return realDevice;
    }
}
