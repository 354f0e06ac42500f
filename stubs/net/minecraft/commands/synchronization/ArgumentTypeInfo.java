// Stand-in for Minecraft's ArgumentTypeInfo.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

/**
 * Declares no serializing or unpacking methods, unlike Minecraft's.
 */
public interface ArgumentTypeInfo<A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> {
    interface Template<A extends ArgumentType<?>> {}
}
