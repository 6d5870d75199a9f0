// Stand-in for Minecraft's Component, not its code.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text: translations filled in from the lang files, siblings appended. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
