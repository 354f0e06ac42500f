/*
 * The client-side hooks the mod asks of its loader. Some methods register listeners for ticks,
 * joins and login. Some post chunk load and unload events, and others unwrap GPU objects. The rest
 * query or toggle stencil buffers, make secondary render targets and register client commands. get
 * looks up the implementation through ServiceLoader and takes the first provider found.
 */
package velretix.q_misc_util.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ServiceLoader;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * What the mod's client side needs from its mod loader. The one implementation is found through
 * META-INF/services.
 */
public interface ClientPlatform {
    static ClientPlatform get() {
        // Each call builds a new ServiceLoader, so it creates a new provider instance each time.
        // With no provider, orElseThrow throws NoSuchElementException.
        return ServiceLoader.load(ClientPlatform.class).findFirst().orElseThrow();
    }

    void onClientTickEnd(Consumer<Minecraft> listener);

    void onClientPlayJoin(Consumer<ClientPacketListener> listener);

    void onClientLoginInit(Runnable listener);

    void postClientChunkLoadEvent(ClientLevel level, LevelChunk chunk);

    void postClientChunkUnloadEvent(ClientLevel level, LevelChunk chunk);

    GpuDevice unwrapGpuDevice(GpuDevice device);

    GpuTexture unwrapGpuTexture(GpuTexture texture);

    GpuTextureView unwrapGpuTextureView(GpuTextureView view);

    void onRegisterClientCommands(ClientCommandRegistrationHandler handler);

    boolean hasNativeStencilSupport();

    boolean isStencilEnabled(RenderTarget target);

    TextureTarget createSecondaryTextureTarget(String label, int width, int height, boolean useDepth);

    void setStencilEnabled(RenderTarget target, boolean enabled);

    interface ClientCommandRegistrationHandler {
        /**
         * The handler receives the dispatcher and a consumer that delivers a Component as feedback
         * to a given source.
         */
        void register(CommandDispatcher<CommandSourceStack> dispatcher, BiConsumer<CommandSourceStack, Component> feedback);
    }
}
