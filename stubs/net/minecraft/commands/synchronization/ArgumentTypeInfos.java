// Stand-in for Minecraft's ArgumentTypeInfos: each argument class and its info.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.HashMap;
import java.util.Map;

public class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    public static <A extends ArgumentType<?>, T extends ArgumentTypeInfo.Template<A>> void registerByClass(
        Class<A> clazz, ArgumentTypeInfo<A, T> info
    ) {
        BY_CLASS.put(clazz, info);
    }
}
