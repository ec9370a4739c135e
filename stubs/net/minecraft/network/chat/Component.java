// Stand-in for Minecraft's Component (stubs/): a translation key or a literal text.
package net.minecraft.network.chat;

public interface Component {
    /** The translation key, or the literal text. */
    String getString();

    static Component translatable(String key) {
        return new Text(key, true);
    }

    static Component literal(String text) {
        return new Text(text, false);
    }

    static Component empty() {
        return literal("");
    }

    record Text(String getString, boolean isTranslatable) implements Component {
        @Override public String toString() { return getString; }
    }
}
