/*
 * Wires the mod into NeoForge: the constructor subscribes handlers to the mod event bus, and the
 * first RegisterEvent triggers a one-time init chain. Each RegisterEvent after that routes the
 * mod's blocks, items, entity types, chunk generators, biome sources and creative tabs into the
 * built-in registry that the event names. Data pack registries and command argument types are
 * queued on NeoForgePlatform beforehand and drained by the same mod bus events.
 */
package velretix.imm_ptl.core.platform_specific.neoforge;

import eu.midnightdust.lib.config.MidnightConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.registries.RegisterEvent;

import velretix.dimlib.DimLibNetworking;
import velretix.dimlib.DimensionTemplate;
import velretix.dimlib.DimsCommand;
import velretix.dimlib.DynamicDimensionsImpl;
import velretix.dimlib.config.DimLibConfig;
import velretix.dimlib.ducks.IMinecraftServer;
import velretix.imm_ptl.core.IPModMain;
import velretix.imm_ptl.core.compat.GravityChangerInterface;
import velretix.imm_ptl.core.compat.IPModInfoChecking;
import velretix.imm_ptl.core.platform_specific.O_O;
import velretix.imm_ptl.core.platform_specific.RequiemCompat;
import velretix.imm_ptl.core.portal.custom_portal_gen.CustomPortalGenManager;
import velretix.imm_ptl.peripheral.PeripheralModMain;
import velretix.q_misc_util.Helper;
import velretix.q_misc_util.ImplRemoteProcedureCall;
import velretix.q_misc_util.MiscNetworking;
import velretix.q_misc_util.dimension.DimensionIntId;
import velretix.q_misc_util.platform.Platform;
import velretix.q_misc_util.platform.neoforge.NeoForgePlatform;
import velretix.q_misc_util.platform.neoforge.NeoForgePlatformNetworking;

@Mod("immersive_portals")
public class IPModEntryNeoForge {
    public static final String MOD_ID = "immersive_portals";
    
    /**
     * One-time guard for runInitChain. RegisterEvent fires once per registry, so without this flag
     * the whole chain would run again for every registry.
     */
    private boolean initChainRan = false;
    
    /**
     * The mod bus is passed in by the loader, and all handlers attach here, before any of the
     * events they wait for can fire.
     */
    public IPModEntryNeoForge(IEventBus eventBus, ModContainer container) {
        CustomPortalGenManager.registerDataPackRegistries();
        
        // Applies every dynamic registry queued so far, including whatever the call above queued
        // through the platform.
        eventBus.addListener(NeoForgePlatform::drainDataPackRegistries);
        // Runs the init chain on the first RegisterEvent, then registers the mod's content.
        eventBus.addListener(this::onRegister);
        
        // Payload handlers and configuration tasks are left to the platform networking class,
        // which owns the channel setup.
        eventBus.addListener(NeoForgePlatformNetworking::onRegisterPayloadHandlers);
        eventBus.addListener(NeoForgePlatformNetworking::onRegisterConfigurationTasks);
        
        // The mod info check runs only on a dedicated server. Client and integrated-server runs
        // skip it.
        if (FMLEnvironment.getDist().isDedicatedServer()) {
            IPModInfoChecking.initDedicatedServer();
        }
    }
    
    /**
     * Each RegisterEvent names one registry, and the else-if chain acts only on a matching key.
     * For example, an ITEM event registers only the peripheral items, and events for other
     * registries fall through untouched. The raw Registry casts let the generic callbacks pass
     * their elements to the typed built-in registries.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void onRegister(RegisterEvent event) {
        if (!initChainRan) {
            initChainRan = true;
            runInitChain();
        }
        
        // Called for every event; the drain method itself ignores all but the command argument
        // type registry.
        NeoForgePlatform.drainArgumentTypeRegistrations(event);
        
        ResourceKey<? extends Registry<?>> registryKey = event.getRegistryKey();
        
        // Peripheral blocks are registered before the core blocks, within the same BLOCK event.
        if (registryKey.equals(Registries.BLOCK)) {
            PeripheralModMain.registerBlocks((id, ele) -> Registry.register(
                    (Registry) BuiltInRegistries.BLOCK, id, ele
            ));
            IPModMain.registerBlocks(
                    (id, obj) -> Registry.register((Registry) BuiltInRegistries.BLOCK, id,
                            obj));
        } else if (registryKey.equals(Registries.ITEM)) {
            PeripheralModMain.registerItems((id, ele) -> Registry.register(
                    (Registry) BuiltInRegistries.ITEM, id, ele
            ));
        } else if (registryKey.equals(Registries.ENTITY_TYPE)) {
            IPModMain.registerEntityTypes(
                    (id, entityType) -> Registry.register(
                            (Registry) BuiltInRegistries.ENTITY_TYPE, id, entityType
                    )
            );
        } else if (registryKey.equals(Registries.CHUNK_GENERATOR)) {
            PeripheralModMain.registerChunkGenerators((id, ele) -> Registry.register(
                    BuiltInRegistries.CHUNK_GENERATOR, id, ele
            ));
        } else if (registryKey.equals(Registries.BIOME_SOURCE)) {
            PeripheralModMain.registerBiomeSources((id, ele) -> Registry.register(
                    BuiltInRegistries.BIOME_SOURCE, id, ele
            ));
        } else if (registryKey.equals(Registries.CREATIVE_MODE_TAB)) {
            PeripheralModMain.registerCreativeTabs((id, ele) -> Registry.register(
                    BuiltInRegistries.CREATIVE_MODE_TAB, id, ele
            ));
        }
    }
    
    /**
     * Runs from inside the first RegisterEvent, so all of it happens before any content is
     * registered in the branches of onRegister.
     */
    private static void runInitChain() {
        ImplRemoteProcedureCall.init();
        MiscNetworking.init();
        DimensionIntId.init();
        DimLibNetworking.init();
        DynamicDimensionsImpl.init();
        // Only attaches a listener; DimsCommand is actually added when the server's command
        // registration event fires.
        Platform.get().onRegisterServerCommands((dispatcher, ctx) -> DimsCommand.register(dispatcher));
        DimensionTemplate.init();
        // At the end of each server tick, the server is cast to the IMinecraftServer mixin
        // interface so queued dimension tasks get processed.
        Platform.get().onServerTickEnd(server ->
                ((IMinecraftServer) server).dimlib_processTasks());
        MidnightConfig.init("dimlib", DimLibConfig.class);
        PeripheralModMain.init();
        IPModMain.init();
        RequiemCompat.init();
        // Detection is done once here and stored in a static flag, so later checks read the field
        // instead of querying the mod list.
        if (Platform.get().isModLoaded("dimthread")) {
            O_O.isDimensionalThreadingPresent = true;
            Helper.log("Dimensional Threading is present");
        }
        else {
            Helper.log("Dimensional Threading is not present");
        }
        // The gravity invoker is swapped for the present-mod implementation only when that mod is
        // loaded; otherwise it keeps whatever default it already has.
        if (Platform.get().isModLoaded("gravity_changer_q")) {
            GravityChangerInterface.invoker = new GravityChangerInterface.OnGravityChangerPresent();
            Helper.log("Gravity API is present");
        }
        else {
            Helper.log("Gravity API is not present");
        }
    }
}
