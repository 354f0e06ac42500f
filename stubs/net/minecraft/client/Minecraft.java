// Stand-in for Minecraft's client: the one instance, its player, level and main render target.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    private final RenderTarget mainRenderTarget;

    public Minecraft(RenderTarget mainRenderTarget) {
        this.mainRenderTarget = mainRenderTarget;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }
}
