/*
 * Implements the common platform interface on NeoForge. Most methods delegate to FML or the
 * NeoForge event bus. Dynamic registries and command argument types cannot be registered
 * immediately, so they are queued in static collections. The mod entry class drains these when the
 * matching mod bus events fire. Mod lookups first map several alias ids onto immersive_portals,
 * and mod metadata is converted to the shared ModInfo record.
 */
package velretix.q_misc_util.platform.neoforge;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import velretix.q_misc_util.platform.ModInfo;
import velretix.q_misc_util.platform.Platform;

public class NeoForgePlatform implements Platform {
    // Registrations queued here and applied when the matching mod bus events fire.
    private static final Map<ResourceKey<?>, Consumer<DataPackRegistryEvent.NewRegistry>> PENDING_DATAPACK_REGISTRIES = new LinkedHashMap<>();
    /**
     * Kept in add order. Entries are never removed, so every RegisterEvent for command argument
     * types replays all of them.
     */
    private static final List<Consumer<RegisterEvent>> PENDING_ARGUMENT_TYPES = new ArrayList<>();

    /**
     * Applies queued entries in insertion order, as the map is a LinkedHashMap. The map is not
     * cleared, so a second NewRegistry event would apply them again.
     */
    public static void drainDataPackRegistries(DataPackRegistryEvent.NewRegistry event) {
        PENDING_DATAPACK_REGISTRIES.values().forEach(reg -> reg.accept(event));
    }

    /**
     * Receives every RegisterEvent, but only the command argument type event runs the queued
     * registrations.
     */
    public static void drainArgumentTypeRegistrations(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.COMMAND_ARGUMENT_TYPE)) {
            PENDING_ARGUMENT_TYPES.forEach(reg -> reg.accept(event));
        }
    }

    @Override
    public Path getGameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isDedicatedServer() {
        return FMLEnvironment.getDist().isDedicatedServer();
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Any non-production FML launch counts as a development environment.
        return !FMLEnvironment.isProduction();
    }

    @Override
    public boolean isForgeLike() {
        return true;
    }

    /**
     * Alias ids that all resolve to the immersive_portals mod id. For example,
     * isModLoaded("dimlib") checks whether immersive_portals is loaded.
     */
    private static final Map<String, String> PROVIDED_IDS = Map.of(
        "iportal", "immersive_portals",
        "imm_ptl_core", "immersive_portals",
        "immersive_portals_core", "immersive_portals",
        "dimlib", "immersive_portals"
    );

    /**
     * Ids not in the alias map are passed through unchanged.
     */
    private static String resolveProvided(String modId) {
        return PROVIDED_IDS.getOrDefault(modId, modId);
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(resolveProvided(modId));
    }

    @Override
    public Optional<ModInfo> getModContainer(String modId) {
        // Empty when the resolved id has no loaded container.
        return ModList.get().getModContainerById(resolveProvided(modId))
            .map(container -> toModInfo(container.getModInfo()));
    }

    @Override
    public List<ModInfo> getAllMods() {
        // Lists every mod FML knows, without alias resolution, as an unmodifiable list.
        return ModList.get().getMods().stream().map(NeoForgePlatform::toModInfo).toList();
    }

    private static ModInfo toModInfo(IModInfo info) {
        // Only a plain version without qualifier or build number yields version components;
        // otherwise they stay null.
        ArtifactVersion version = info.getVersion();
        int[] components = null;
        // For example, "1.2.3" gives {1, 2, 3} and "1.2" gives {1, 2, 0}. "1.2.3-beta" has a
        // qualifier, and "1.2.3-4" has build number 4, so both leave components null.
        if (version.getQualifier() == null && version.getBuildNumber() == 0) {
            components = new int[]{
                version.getMajorVersion(),
                version.getMinorVersion(),
                version.getIncrementalVersion()
            };
        }
        // A mod file discovered inside another file counts as nested.
        boolean isNested = info.getOwningFile().getFile().getDiscoveryAttributes().parent() != null;
        // The full version string is kept even when components is null.
        return new ModInfo(
            info.getModId(),
            info.getDisplayName(),
            version.toString(),
            components,
            info.getLogoFile(),
            isNested
        );
    }

    @Override
    public int compareVersions(String a, String b) {
        // Uses Maven ordering, so "1.10" compares greater than "1.9" because segments are numeric.
        // The result is negative, zero or positive.
        return new DefaultArtifactVersion(a).compareTo(new DefaultArtifactVersion(b));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void registerDynamicRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
        // Queue the registration; `drainDataPackRegistries` applies it when the NewRegistry event fires.
        PENDING_DATAPACK_REGISTRIES.putIfAbsent(key, (DataPackRegistryEvent.NewRegistry event) ->
            event.dataPackRegistry(key, codec));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> void
    registerArgumentType(Identifier id, Class<A> clazz, I info) {
        // The class mapping is registered now; the registry entry is queued for
        // `drainArgumentTypeRegistrations`.
        ArgumentTypeInfos.registerByClass(clazz, info);
        // The supplier hands back the same info instance that was already mapped by class above.
        PENDING_ARGUMENT_TYPES.add((RegisterEvent event) -> event.register(
            Registries.COMMAND_ARGUMENT_TYPE,
            id,
            () -> info
        ));
    }

    @Override
    public <T> void registerBuiltIn(Registry<T> registry, Identifier id, T value) {
        // Registers immediately, unlike the queued registry kinds.
        Registry.register(registry, id, value);
    }

    @Override
    public CreativeModeTab.Builder createCreativeTabBuilder() {
        return CreativeModeTab.builder();
    }

    @Override
    public <T extends Entity> EntityType.Builder<T> forceTrackedVelocityUpdates(
        EntityType.Builder<T> builder, boolean value
    ) {
        // Maps the shared option onto NeoForge's builder method for velocity updates.
        return builder.setShouldReceiveVelocityUpdates(value);
    }

    @Override
    public void onServerTickEnd(Consumer<MinecraftServer> listener) {
        // Post is the end-of-tick phase of each server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) ->
            listener.accept(event.getServer()));
    }

    @Override
    public void onPlayerChangedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        // Only fires NeoForge's notification; the dimension change itself is done by the caller.
        EventHooks.firePlayerChangedDimensionEvent(player, from, to);
    }

    @Override
    public void onServerStarted(Consumer<MinecraftServer> listener) {
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) ->
            listener.accept(event.getServer()));
    }

    @Override
    public void onServerDataPackReloadEnd(Consumer<MinecraftServer> listener) {
        // Only server data loads count. The event carries no server, so use the current one,
        // if any.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent event) -> {
            if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
                return;
            }
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                listener.accept(server);
            }
        });
    }

    @Override
    public void onRegisterServerCommands(ServerCommandRegistrar registrar) {
        // Forwards both the dispatcher and the command build context, which registrars need for
        // registry-backed arguments.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) ->
            registrar.register(event.getDispatcher(), event.getBuildContext()));
    }

    @Override
    public void onAttackBlock(AttackBlockHandler handler) {
        // Only the START action is handled; a result other than PASS cancels the event.
        NeoForge.EVENT_BUS.addListener((PlayerInteractEvent.LeftClickBlock event) -> {
            if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
                return;
            }
            InteractionResult result = handler.interact(
                event.getEntity(), event.getLevel(), event.getHand(), event.getPos(), event.getFace()
            );
            // SUCCESS, FAIL and any other non-PASS result all cancel the event in the same way.
            if (result != InteractionResult.PASS) {
                event.setCanceled(true);
            }
        });
    }
}
