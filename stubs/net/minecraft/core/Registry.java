// Stand-in for Minecraft's Registry: the entries registered under a key, in order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Never freezes, unlike Minecraft's registries, which throw on registration once frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.entries.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        }
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Map<Identifier, T> entries() {
        return entries;
    }
}
