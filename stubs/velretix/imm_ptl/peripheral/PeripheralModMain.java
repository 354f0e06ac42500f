// Stand-in for the mod's peripheral part, which this code does not hold: one placeholder of each kind.
package velretix.imm_ptl.peripheral;

import com.mojang.serialization.Codec;

import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import velretix.q_misc_util.platform.Platform;

public class PeripheralModMain {
    public static void init() {}

    public static void registerBlocks(BiConsumer<Identifier, Block> register) {
        register.accept(id("placeholder_peripheral_block"), new Block());
    }

    public static void registerItems(BiConsumer<Identifier, Item> register) {
        register.accept(id("placeholder_item"), new Item());
    }

    public static void registerChunkGenerators(BiConsumer<Identifier, Codec<?>> register) {
        register.accept(id("placeholder_chunk_generator"), new Codec<Object>() {});
    }

    public static void registerBiomeSources(BiConsumer<Identifier, Codec<?>> register) {
        register.accept(id("placeholder_biome_source"), new Codec<Object>() {});
    }

    public static void registerCreativeTabs(BiConsumer<Identifier, CreativeModeTab> register) {
        register.accept(id("placeholder_tab"), Platform.get().createCreativeTabBuilder().build());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("immersive_portals", path);
    }
}
