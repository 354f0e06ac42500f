/*
 * Exercises the NeoForge client platform returned by ClientPlatform.get() in three areas. The
 * first is forwarding NeoForge client events to registered callbacks and posting a chunk-load
 * event. The second is unwrapping NeoForge's validation wrappers around GPU objects. The third is
 * creating secondary render targets, where the stencil depends both on the request for depth and
 * on the main target of the current client. The stencil test builds new Minecraft instances to
 * change which main target the platform sees.
 */
package velretix.q_misc_util.platform.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTexture;
import net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTextureView;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;

import velretix.q_misc_util.platform.ClientPlatform;

class NeoForgeClientPlatformTest {
    private final ClientPlatform platform = ClientPlatform.get();

    @Test
    void clientEventsReachTheListeners() {
        ClientLevel level = new ClientLevel(Level.OVERWORLD, null);
        LocalPlayer player = new LocalPlayer(level, new ClientPacketListener());
        List<Object> seen = new ArrayList<>();
        // The join callback is handed the player's connection, not the player, as the final
        // assertion shows.
        platform.onClientPlayJoin(seen::add);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        LevelChunk chunk = new LevelChunk(level, new ChunkPos(0, 0));
        // Listens directly on the bus, so it checks the event the platform posts, not a platform
        // callback.
        NeoForge.EVENT_BUS.addListener((ChunkEvent.Load event) -> seen.add(event.isNewChunk()));
        platform.postClientChunkLoadEvent(level, chunk);
        // The order shows the join arrived first, and the posted chunk load reports the chunk as
        // not new.
        assertEquals(List.of(player.connection, false), seen);
    }

    @Test
    void validationWrappersAreUnwrappedOthersReturnedAsTheyAre() {
        // Anonymous subclasses give distinct instances, so assertSame can tell an unwrapped object
        // from a wrapper.
        GpuDevice device = new GpuDevice() {};
        GpuTexture texture = new GpuTexture() {};
        GpuTextureView view = new GpuTextureView() {};
        assertSame(device, platform.unwrapGpuDevice(new ValidationGpuDevice(device)));
        // A device that is not wrapped comes back unchanged; the texture and view cases below
        // follow the same rule.
        assertSame(device, platform.unwrapGpuDevice(device));
        assertSame(texture, platform.unwrapGpuTexture(new ValidationGpuTexture(texture)));
        assertSame(texture, platform.unwrapGpuTexture(texture));
        assertSame(view, platform.unwrapGpuTextureView(new ValidationGpuTextureView(view)));
        assertSame(view, platform.unwrapGpuTextureView(view));
    }

    @Test
    void aStencilOnlyWithDepthAndWhenTheMainTargetHasOne() {
        // The main target has depth and stencil, and the new client becomes the one the platform
        // reads it from.
        new Minecraft(new TextureTarget("main", 4, 4, true, true));
        assertTrue(platform.createSecondaryTextureTarget("a", 2, 2, true).useStencil);
        // Without depth there is no stencil, even though the main target has one.
        assertFalse(platform.createSecondaryTextureTarget("b", 2, 2, false).useStencil);
        // Replaces the client with one whose main target has no stencil.
        new Minecraft(new TextureTarget("main", 4, 4, true, false));
        TextureTarget target = platform.createSecondaryTextureTarget("c", 2, 2, true);
        assertFalse(target.useStencil);
        // Turning the stencil on is ignored while the main target has none, so it still reads as
        // off.
        platform.setStencilEnabled(target, true);
        assertFalse(platform.isStencilEnabled(target));
    }
}
