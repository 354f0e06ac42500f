/*
 * Implements the client-side platform hooks on NeoForge. Tick, login and command callbacks are
 * adapted to NeoForge.EVENT_BUS listeners, and chunk load and unload are re-posted as NeoForge
 * events. NeoForge's validation wrappers are unwrapped to reach the real GPU objects. Stencil
 * handling reflects that a NeoForge render target's stencil is fixed when it is created.
 */
package velretix.q_misc_util.platform.neoforge;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTexture;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTextureView;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import velretix.q_misc_util.platform.ClientPlatform;

public class NeoForgeClientPlatform implements ClientPlatform {
    private static final Logger LOGGER = LoggerFactory.getLogger(NeoForgeClientPlatform.class);
    /**
     * Static, so the warning in setStencilEnabled is logged at most once per process, whichever
     * target triggers it.
     */
    private static boolean warnedUnchangeableStencil = false;

    @Override
    public void onClientTickEnd(Consumer<Minecraft> listener) {
        // Post is the end-of-tick phase; the listener always receives the singleton client, not
        // anything taken from the event.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> listener.accept(Minecraft.getInstance()));
    }

    @Override
    public void onClientPlayJoin(Consumer<ClientPacketListener> listener) {
        // The connection is read from the player carried by the LoggingIn event.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) ->
                listener.accept(event.getPlayer().connection));
    }

    @Override
    public void onClientLoginInit(Runnable listener) {
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> listener.run());
    }

    @Override
    public void postClientChunkLoadEvent(ClientLevel level, LevelChunk chunk) {
        // The level argument is not passed on; the event is built from the chunk alone.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, false));
    }

    @Override
    public void postClientChunkUnloadEvent(ClientLevel level, LevelChunk chunk) {
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
    }

    @Override
    public GpuDevice unwrapGpuDevice(GpuDevice device) {
        // Strips only one validation layer: a ValidationGpuDevice yields its real device, and
        // anything else is returned as given. The two methods below follow the same rule.
        return device instanceof ValidationGpuDevice validation ? validation.getRealDevice() : device;
    }

    @Override
    public GpuTexture unwrapGpuTexture(GpuTexture texture) {
        return texture instanceof ValidationGpuTexture validation ? validation.getRealTexture() : texture;
    }

    @Override
    public GpuTextureView unwrapGpuTextureView(GpuTextureView view) {
        return view instanceof ValidationGpuTextureView validation ? validation.getRealTextureView() : view;
    }

    @Override
    public void onRegisterClientCommands(ClientCommandRegistrationHandler handler) {
        // The feedback callback sends each message to the command source as success output, with
        // false keeping it from being logged to other operators.
        NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) -> handler.register(
                event.getDispatcher(),
                (source, message) -> source.sendSuccess(() -> message, false)));
    }

    @Override
    public boolean hasNativeStencilSupport() {
        return true;
    }

    @Override
    public boolean isStencilEnabled(RenderTarget target) {
        // Reads the flag fixed at construction; setStencilEnabled cannot change it on this
        // platform.
        return target.useStencil;
    }

    @Override
    public TextureTarget createSecondaryTextureTarget(String label, int width, int height, boolean useDepth) {
        // A stencil is only requested alongside depth, and only if the main target has one. For
        // example, useDepth false gives no stencil even when the main target has a stencil.
        boolean useStencil = useDepth
            && Minecraft.getInstance().getMainRenderTarget().useStencil;
        return new TextureTarget(label, width, height, useDepth, useStencil);
    }

    @Override
    public void setStencilEnabled(RenderTarget target, boolean enabled) {
        // Neither enabling nor disabling alters the target. The only effect is a single warning
        // the first time a stencil is requested for a target that lacks one.
        if (enabled && !target.useStencil && !warnedUnchangeableStencil) {
            warnedUnchangeableStencil = true;
            LOGGER.warn("[iPortal] NeoForge render targets cannot get a stencil after their creation: {}", target);
        }
    }
}
