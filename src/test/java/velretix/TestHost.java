/*
 * Sets up the host once for the whole test run. The static block runs on first use of the class,
 * so the empty boot call just forces it and later calls do nothing. The block loads five mods,
 * with dimthread naming portals as its last ModInfo argument. It then builds the mod entry on
 * MOD_BUS and asks for one argument type and three play payloads. Only after that does it post
 * RegisterEvent for each registry and RegisterPayloadHandlersEvent, and finally run the client
 * init.
 */
package velretix;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.List;
import java.util.Optional;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import velretix.dimlib.DimLibEntryClient;
import velretix.imm_ptl.core.platform_specific.neoforge.IPModEntryNeoForge;
import velretix.q_misc_util.platform.Platform;
import velretix.q_misc_util.platform.PlatformNetworking;

/**
 * Plays the host's part once for all tests: loads the mods, constructs the mod's entry on a mod bus and posts
 * the loading events.
 */
public final class TestHost {
    /**
     * Tests share this one mod bus, since the static block runs only once.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final Identifier ARGUMENT = id("argument");
    public static final CustomPacketPayload.Type<Ping> PING = new CustomPacketPayload.Type<>(id("ping"));
    public static final CustomPacketPayload.Type<Ping> PONG = new CustomPacketPayload.Type<>(id("pong"));
    /**
     * UNHEARD is registered client-to-server like PING, but no receiver is registered for it here.
     */
    public static final CustomPacketPayload.Type<Ping> UNHEARD = new CustomPacketPayload.Type<>(id("unheard"));

    /**
     * Ping carries its type, so one record serves all three payload types.
     */
    public record Ping(Type<Ping> type) implements CustomPacketPayload {}

    public record Argument() implements ArgumentType<String> {}

    static {
        ModInfo portals = new ModInfo("immersive_portals", "Immersive Portals", "1.2", Optional.of("logo.png"), null);
        ModList.load(List.of(new ModContainer(portals),
            new ModContainer(new ModInfo("axiom", "Axiom", "6.1.3-beta", Optional.empty(), null)),
            new ModContainer(new ModInfo("wakes", "Wakes", "1.2.3-4", Optional.empty(), null)),
            new ModContainer(new ModInfo("dimthread", "Dimensional Threading", "1.0", Optional.empty(), portals)),
            new ModContainer(new ModInfo("gravity_changer_q", "Gravity API", "1.0", Optional.empty(), null))));
        new IPModEntryNeoForge(MOD_BUS, ModList.get().getModContainerById("immersive_portals").orElseThrow());
        Platform.get().registerArgumentType(ARGUMENT, Argument.class,
            new ArgumentTypeInfo<Argument, ArgumentTypeInfo.Template<Argument>>() {});
        // The codec writes nothing, and every decoded payload is a Ping of type PING, whatever
        // type it was sent under.
        StreamCodec<Object, Ping> codec = StreamCodec.of((buf, ping) -> {}, buf -> new Ping(PING));
        PlatformNetworking.get().registerPlayC2S(PING, codec);
        PlatformNetworking.get().registerPlayS2C(PONG, codec);
        PlatformNetworking.get().registerPlayC2S(UNHEARD, codec);
        List<Registry<?>> registries = List.of(BuiltInRegistries.COMMAND_ARGUMENT_TYPE, BuiltInRegistries.BLOCK,
            BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.CHUNK_GENERATOR,
            BuiltInRegistries.BIOME_SOURCE, BuiltInRegistries.CREATIVE_MODE_TAB);
        // These posts come after the argument type and payloads were requested above.
        for (Registry<?> registry : registries) {
            MOD_BUS.post(new RegisterEvent(registry.key(), registry));
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        new DimLibEntryClient().onInitializeClient();
    }

    /**
     * Calling this first initializes the class and runs the static block; the body does nothing.
     */
    public static void boot() {}

    /**
     * Every test id is in the test namespace, for example test:ping.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("test", path);
    }
}
