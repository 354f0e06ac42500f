// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Each registry here starts empty; Minecraft's come filled with the game's built-in entries.
 */
public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);
    public static final Registry<Codec<?>> CHUNK_GENERATOR = new Registry<>(Registries.CHUNK_GENERATOR);
    public static final Registry<Codec<?>> BIOME_SOURCE = new Registry<>(Registries.BIOME_SOURCE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPE = new Registry<>(Registries.COMMAND_ARGUMENT_TYPE);
}
