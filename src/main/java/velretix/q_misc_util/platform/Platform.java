/*
 * The loader services the common code asks for: paths and environment flags, the mod list and
 * version comparison, registry and argument-type registration, creative tabs and entity-type
 * tweaks, server lifecycle listeners, a dimension-change notice, command registration and
 * block-attack handling. get finds the implementation through ServiceLoader and takes the first
 * provider. Methods named on... take listeners to call later; the others act or answer at once.
 */
package velretix.q_misc_util.platform;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.Level;

/**
 * What the mod needs from its mod loader. The one implementation is found through
 * META-INF/services.
 */
public interface Platform {
    static Platform get() {
        // Every call creates a fresh provider instance, so state an implementation must share
        // across calls has to be kept outside the instance. With no provider, orElseThrow throws
        // NoSuchElementException.
        return ServiceLoader.load(Platform.class).findFirst().orElseThrow();
    }

    Path getGameDir();

    Path getConfigDir();

    boolean isDedicatedServer();

    boolean isDevelopmentEnvironment();

    boolean isForgeLike();

    boolean isModLoaded(String modId);

    /**
     * The result is empty for a mod id the platform does not report.
     */
    Optional<ModInfo> getModContainer(String modId);

    List<ModInfo> getAllMods();

    int compareVersions(String a, String b);

    <T> void registerDynamicRegistry(ResourceKey<Registry<T>> key, Codec<T> codec);

    <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>, I extends ArgumentTypeInfo<A, T>> void
    registerArgumentType(Identifier id, Class<A> clazz, I info);

    <T> void registerBuiltIn(Registry<T> registry, Identifier id, T value);

    CreativeModeTab.Builder createCreativeTabBuilder();

    <T extends Entity> EntityType.Builder<T> forceTrackedVelocityUpdates(EntityType.Builder<T> builder, boolean value);

    /**
     * The listener receives the server at the end of each server tick.
     */
    void onServerTickEnd(Consumer<MinecraftServer> listener);

    /**
     * Unlike the on... listener methods, this reports that a player moved between two levels,
     * given by their keys.
     */
    void onPlayerChangedDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to);

    void onServerStarted(Consumer<MinecraftServer> listener);

    void onServerDataPackReloadEnd(Consumer<MinecraftServer> listener);

    /**
     * The registrar receives both the dispatcher and the command build context.
     */
    void onRegisterServerCommands(ServerCommandRegistrar registrar);

    void onAttackBlock(AttackBlockHandler handler);

    interface ServerCommandRegistrar {
        void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context);
    }

    /**
     * The handler's InteractionResult is the outcome of a player attacking the block at pos from
     * the given face.
     */
    interface AttackBlockHandler {
        InteractionResult interact(Player player, Level level, InteractionHand hand, BlockPos pos, Direction direction);
    }
}
