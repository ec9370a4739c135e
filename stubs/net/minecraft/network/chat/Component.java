// Stand-in for Minecraft's Component (stubs/): a translation key.
package net.minecraft.network.chat;

public interface Component {
    /** The translation key. */
    String getString();

    static Component translatable(String key) {
        return new Text(key);
    }

    record Text(String getString) implements Component {
        @Override public String toString() { return getString; }
    }
}
