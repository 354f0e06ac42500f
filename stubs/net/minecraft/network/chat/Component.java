// Stand-in for Minecraft's text component: a literal text, or a translation key and its arguments.
package net.minecraft.network.chat;

public record Component(String key, Object... args) {
    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return key;
    }
}
