// Stand-in for the mod's core, which this code does not hold: one placeholder block and entity type.
package velretix.imm_ptl.core;

import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

import velretix.q_misc_util.platform.Platform;

public class IPModMain {
    public static void init() {}

    public static void registerBlocks(BiConsumer<Identifier, Block> register) {
        register.accept(id("placeholder_block"), new Block());
    }

    public static void registerEntityTypes(BiConsumer<Identifier, EntityType<?>> register) {
        register.accept(id("placeholder_entity"), Platform.get().forceTrackedVelocityUpdates(
            EntityType.Builder.<Entity>createNothing(), false).build());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("immersive_portals", path);
    }
}
