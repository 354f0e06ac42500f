/*
 * Checks the NeoForge entry point of the portals core after TestHost.boot has started the mod. It
 * reads back what the start put into the built-in registries and compat flags. It then posts
 * NeoForge events (server tick, command registration, new data-pack registry) and checks what the
 * mod's listeners did. The last two tests cover the ModMenu config factory and a mixin accessor on
 * the portal renderer. The registries and the event bus are static, so what boot and earlier tests
 * register stays in place for later tests.
 */
package velretix.imm_ptl.core.platform_specific.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.Codec;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import velretix.TestHost;
import velretix.dimlib.config.DimLibModmenuIntegration;
import velretix.dimlib.ducks.IMinecraftServer;
import velretix.imm_ptl.core.compat.GravityChangerInterface;
import velretix.imm_ptl.core.platform_specific.O_O;
import velretix.imm_ptl.core.platform_specific.neoforge.mixin.IEPortalRenderer_NeoForge;
import velretix.imm_ptl.core.render.renderer.PortalRenderer;
import velretix.q_misc_util.platform.Platform;

class IPModEntryNeoForgeTest {
    /**
     * Runs once for the class, because the registrations it makes live in static registries that
     * every test reads.
     */
    @BeforeAll
    static void boot() {
        TestHost.boot();
    }

    @Test
    void startRegistersContentAndRunsTheInitChain() {
        // The two lists are compared as lists, so the peripheral block must be registered before
        // the plain one.
        assertEquals(List.of("placeholder_peripheral_block", "placeholder_block"),
            BuiltInRegistries.BLOCK.entries().keySet().stream().map(Identifier::path).toList());
        assertEquals(1, BuiltInRegistries.ITEM.entries().size());
        // Takes the first registered entity type, so this assumes the mod's entity is the only one
        // or comes first.
        assertFalse(BuiltInRegistries.ENTITY_TYPE.entries().values().iterator().next().trackDeltas());
        assertEquals(1, BuiltInRegistries.CHUNK_GENERATOR.entries().size());
        assertEquals(1, BuiltInRegistries.BIOME_SOURCE.entries().size());
        assertEquals(1, BuiltInRegistries.CREATIVE_MODE_TAB.entries().size());
        assertTrue(BuiltInRegistries.COMMAND_ARGUMENT_TYPE.entries().containsKey(TestHost.ARGUMENT));
        // Both flags come from the start's compat checks against the mods the test host reports as
        // loaded.
        assertTrue(O_O.isDimensionalThreadingPresent);
        assertInstanceOf(GravityChangerInterface.OnGravityChangerPresent.class, GravityChangerInterface.invoker);

        MinecraftServer server = new MinecraftServer(new ServerLevel(Level.OVERWORLD, null));
        int[] runs = {0};
        ((IMinecraftServer) server).dimlib_addTask(() -> runs[0]++);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        // A second tick with the same task must not run it again, so the first tick has to drain
        // the queue; a count of 2 would mean run tasks are kept.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        assertEquals(1, runs[0]);
    }

    @Test
    void dimsIsAddedOnEveryCommandRegistration() {
        // Two levels, so the command is expected to return 2 and print two dimension ids per run.
        MinecraftServer server = new MinecraftServer(new ServerLevel(Level.OVERWORLD, null), new ServerLevel(Level.END, null));
        ServerPlayer player = new ServerPlayer(server, null);
        for (int i = 0; i < 2; i++) {
            // Each round uses a fresh dispatcher, so "dims" resolves only if the mod registers it
            // on every event, not just the first.
            CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, null));
            assertEquals(2, dispatcher.execute("dims", player.createCommandSourceStack()));
        }
        // The two runs give four chat lines: each run lists the levels in the order they were
        // given to the server.
        assertEquals(List.of("minecraft:overworld", "minecraft:the_end", "minecraft:overworld", "minecraft:the_end"),
            player.chat.stream().map(Component::getString).toList());
    }

    @Test
    void aSecondDynamicRegistryWithTheSameKeyKeepsTheFirstCodec() {
        // The first post yields the mod's own dynamic registries; the first key is assumed to be
        // the portal-generation one.
        DataPackRegistryEvent.NewRegistry first = TestHost.MOD_BUS.post(new DataPackRegistryEvent.NewRegistry());
        ResourceKey<?> key = first.registries.keySet().iterator().next();
        assertEquals("custom_portal_generation", key.identifier().path());
        // Registers a second, different codec under the same key through the platform before the
        // event fires again.
        Platform.get().registerDynamicRegistry(ResourceKey.createRegistryKey(key.identifier()), new Codec<Object>() {});
        DataPackRegistryEvent.NewRegistry again = TestHost.MOD_BUS.post(new DataPackRegistryEvent.NewRegistry());
        // Equal maps mean the second registration neither replaced the first codec nor added an
        // entry.
        assertEquals(first.registries, again.registries);
    }

    @Test
    void modMenuOpensTheDimLibConfigScreen() {
        // Passes a null parent, and the title key shows the factory builds DimLib's MidnightConfig
        // screen.
        assertEquals("dimlib.midnightconfig.title",
            new DimLibModmenuIntegration().getModConfigScreenFactory().create(null).getTitle().getString());
    }

    @Test
    void theAccessorSetsThePortalRenderersClient() {
        Minecraft client = new Minecraft(new TextureTarget("main", 1, 1, true, true));
        // The accessor writes the static PortalRenderer.client, and assertSame checks that the
        // very instance was stored.
        IEPortalRenderer_NeoForge.ip_setClient(client);
        assertSame(client, PortalRenderer.client);
    }
}
