// Stand-in for Minecraft's FriendlyByteBuf: values are read back in the order written.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

/**
 * Keeps values as objects in a queue, unlike Minecraft, which encodes them as bytes in a Netty
 * buffer.
 */
public class FriendlyByteBuf {
    private final Queue<Object> values = new ArrayDeque<>();

    public FriendlyByteBuf writeIdentifier(Identifier id) {
        values.add(id.toString());
        return this;
    }

    public Identifier readIdentifier() {
        return Identifier.parse((String) values.remove());
    }

    public <K, V> void writeMap(Map<K, V> map, BiConsumer<FriendlyByteBuf, K> keyWriter, BiConsumer<FriendlyByteBuf, V> valueWriter) {
        values.add(map.size());
        map.forEach((k, v) -> {
            keyWriter.accept(this, k);
            valueWriter.accept(this, v);
        });
    }

    public <K, V> Map<K, V> readMap(Function<FriendlyByteBuf, K> keyReader, Function<FriendlyByteBuf, V> valueReader) {
        Map<K, V> map = new LinkedHashMap<>();
        for (int i = (Integer) values.remove(); i > 0; i--) {
            map.put(keyReader.apply(this), valueReader.apply(this));
        }
        return map;
    }
}
