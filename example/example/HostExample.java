/*
 * Drives the mod through a host's start-up in a fixed order and prints a label with the value each
 * step gave back. It loads a mod list, builds the NeoForge entry on a fresh mod bus, and posts the
 * registry and payload events. It then runs the Fabric-style client init and builds a three-level
 * server that runs /dims, configures one connection and ticks. Last, it renders frames with portal
 * rendering off and then on. The steps share static state (ModList, NetworkRegistry.HANDLERS,
 * DimLibNetworking.clientDimensionTypes, AxiomClient, PortalRendering, ChunkRenderOverrider,
 * WakesUtils), so each step depends on the ones before it.
 */
package example;

import com.goby56.wakes.render.WakeRenderer;
import com.goby56.wakes.utils.WakesUtils;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.brigadier.CommandDispatcher;
import com.moulberry.axiom.AxiomClient;
import com.moulberry.axiom.render.ChunkRenderOverrider;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.mixin.FMLMixinService;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterConfigurationTasksEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import velretix.dimlib.DimLibEntryClient;
import velretix.dimlib.DimLibNetworking;
import velretix.dimlib.config.DimLibModmenuIntegration;
import velretix.dimlib.ducks.IMinecraftServer;
import velretix.imm_ptl.core.platform_specific.neoforge.IPModEntryNeoForge;
import velretix.imm_ptl.core.render.context_management.PortalRendering;

/**
 * Plays the host's part for the mod: loads it as NeoForge would, starts a server, connects a client and draws
 * a frame with Axiom and Wakes, printing what each step gave back.
 */
public class HostExample {
    public static void main(String[] args) {
        // Mixins apply only to classes loaded after this call, so the game is reached through another class.
        FMLMixinService.start();
        Game.run();
    }

    /**
     * Every step lives here, so the classes it names are first resolved when run is called from
     * main.
     */
    static class Game {
        static void run() {
            // 1. The mods the host loaded.
            List<ModContainer> mods = Stream.of("immersive_portals", "axiom", "wakes", "dimthread", "gravity_changer_q")
                .map(id -> new ModContainer(new ModInfo(id, id, "1.0.0", Optional.empty(), null))).toList();
            ModList.load(mods);
            print("mods loaded", ModList.get().getMods().stream().map(mod -> mod.getModId()).toList());

            // 2. The mod's construction and the mod bus events.
            IEventBus modBus = BusBuilder.builder().build();
            // The entry takes mods.get(0), so immersive_portals must stay first in the id list
            // above.
            new IPModEntryNeoForge(modBus, mods.get(0));
            List<Registry<?>> registries = List.of(
                BuiltInRegistries.COMMAND_ARGUMENT_TYPE, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.CHUNK_GENERATOR, BuiltInRegistries.BIOME_SOURCE,
                BuiltInRegistries.CREATIVE_MODE_TAB);
            // One RegisterEvent is posted per registry, each carrying its key and the registry
            // itself. The print after each post shows the entries that the mod's listeners added
            // to that registry.
            for (Registry<?> registry : registries) {
                ResourceKey<? extends Registry<?>> key = registry.key();
                modBus.post(new RegisterEvent(key, registry));
                print("registry " + key.identifier(), registry.entries().keySet());
            }
            // post hands back the same event object, so the registries the listeners added are
            // read straight off it.
            DataPackRegistryEvent.NewRegistry newRegistry = modBus.post(new DataPackRegistryEvent.NewRegistry());
            print("data pack registries", newRegistry.registries.keySet());
            modBus.post(new RegisterPayloadHandlersEvent());
            // Listeners fill NetworkRegistry.HANDLERS while this event is posted; the print maps
            // each payload type to its id.
            print("payloads registered", NetworkRegistry.HANDLERS.keySet().stream().map(type -> type.id()).toList());

            // 3. As Fabric and ModMenu would.
            new DimLibEntryClient().onInitializeClient();
            // create(null) builds the config screen with no parent screen, and only its title is
            // printed.
            print("config screen", new DimLibModmenuIntegration().getModConfigScreenFactory().create(null).getTitle().getString());

            // 4. A server with three dimensions, a player's /dims, and a client that configures.
            MinecraftServer server = new MinecraftServer(
                level(Level.OVERWORLD, "overworld"), level(Level.NETHER, "the_nether"), level(Level.END, "the_end"));
            // The player is placed in whichever level the server yields first from getAllLevels.
            ServerLevel overworld = server.getAllLevels().iterator().next();
            ServerPlayer player = new ServerPlayer(server, overworld);
            server.getPlayerList().getPlayers().add(player);
            CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
            // Commands go on the game bus NeoForge.EVENT_BUS, not the mod bus. With the three
            // levels above, /dims sends three chat lines and returns 3, which becomes count.
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, new CommandBuildContext() {}));
            int count = dispatcher.execute("dims", player.createCommandSourceStack());
            print("/dims reported " + count + " dimensions", player.chat.stream().map(message -> message.getString()).toList());
            // The set holds the payload ids this client accepts. Because it includes the sync id,
            // the server's canSend check passes and a DimSyncTask is queued. Without that id,
            // clientDimensionTypes would stay null.
            ServerConfigurationPacketListenerImpl connection = new ServerConfigurationPacketListenerImpl(
                new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes()), "Steve"),
                Set.of(DimLibNetworking.DimSyncPayload.TYPE.id(), DimLibNetworking.DimSyncAckPayload.TYPE.id()));
            modBus.post(new RegisterConfigurationTasksEvent(connection));
            // Tasks must be registered before configuration starts. Starting runs the DimSyncTask,
            // which sends the map; the client stores it and replies with the ack, and the ack
            // completes the task, so isConfigured then prints true.
            connection.startConfiguration();
            // Each level id maps to its type id, for example minecraft:the_nether to
            // minecraft:the_nether.
            print("client received dimensions", DimLibNetworking.clientDimensionTypes);
            print("client configured", connection.isConfigured());

            // 5. A task queued on the server runs at the end of a tick, once.
            int[] runs = {0};
            ((IMinecraftServer) server).dimlib_addTask(() -> runs[0]++);
            // The queue is drained by polling, so the task is gone after the first tick. The next
            // two ticks find the queue empty, and runs[0] ends at 1, not 3.
            for (int i = 0; i < 3; i++) {
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            }
            print("queued task runs after 3 ticks", runs[0]);

            // 6. A frame with a portal view, as Axiom and Wakes see it.
            ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, dimensionType("overworld"));
            Minecraft client = new Minecraft(new TextureTarget("main", 854, 480, true, true));
            client.level = clientLevel;
            client.player = new LocalPlayer(clientLevel, new ClientPacketListener());
            // With the editor open, Axiom counts as active in frames outside a portal view.
            AxiomClient.editorOpen = true;
            WakeRenderer wakes = new WakeRenderer();
            // The counters are never reset between the two frames. If the portal-view frame adds
            // no pass, the second line repeats the first line's counts.
            for (boolean portalView : new boolean[]{false, true}) {
                PortalRendering.setRendering(portalView);
                ChunkRenderOverrider.afterRenderLevel();
                wakes.endMain();
                print("portal rendering " + portalView, "Axiom active " + AxiomClient.isAxiomActive()
                    + ", Axiom preview passes " + ChunkRenderOverrider.renderedPasses + ", Wakes passes " + wakes.drawnPasses);
            }
            // Portal rendering is turned off again so the wake calls below run as an ordinary
            // frame.
            PortalRendering.setRendering(false);
            WakesUtils.placeWakeTrail(new Entity(clientLevel));
            // The second entity is in the nether, not in client.level. Only the first gets a
            // trail, and the printed size is expected to be 1.
            WakesUtils.placeWakeTrail(new Entity(new ClientLevel(Level.NETHER, dimensionType("the_nether"))));
            print("wake trails placed for 2 entities, one in another level", WakesUtils.placed.size());
        }

        private static ServerLevel level(ResourceKey<Level> dimension, String type) {
            return new ServerLevel(dimension, dimensionType(type));
        }

        /**
         * withDefaultNamespace puts the name in the minecraft namespace, so "overworld" becomes
         * minecraft:overworld.
         */
        private static ResourceKey<DimensionType> dimensionType(String name) {
            return ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.withDefaultNamespace(name));
        }

        private static void print(String what, Object result) {
            System.out.println(what + ": " + result);
        }
    }
}
