// Stand-in for NeoForge's DataPackRegistryEvent: the data pack registries and their codecs.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public abstract class DataPackRegistryEvent extends Event {
    public static class NewRegistry extends DataPackRegistryEvent {
        public final Map<ResourceKey<?>, Codec<?>> registries = new LinkedHashMap<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
            if (registries.putIfAbsent(key, codec) != null) {
                throw new IllegalStateException("Data pack registry " + key + " is registered twice");
            }
        }
    }
}
