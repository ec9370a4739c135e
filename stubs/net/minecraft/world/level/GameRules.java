// Stand-in for Minecraft's GameRules (stubs/): registered boolean rules; each level holds its own values.
// Set one as the /gamerule command would: level.getGameRules().getRule(key).set(true, server).
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name);
        synchronized (GAME_RULE_TYPES) {
            if (GAME_RULE_TYPES.containsKey(key)) {
                throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
            GAME_RULE_TYPES.put(key, type);
        }
        return key;
    }

    /** The value of a rule in this level (rules registered later start at their default). */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // Rules are made on first use, and unknown keys throw. The game's GameRules fills every
        // registered rule when it is constructed and returns null for a key it does not hold.
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = GAME_RULE_TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k.getId());
            return type.createRule();
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public enum Category {
        MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        public Key(String id) {
            this.id = id;
        }

        public String getId() { return id; }

        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public static final class Type<T extends Value<T>> {
        private final Supplier<T> constructor;

        Type(Supplier<T> constructor) {
            this.constructor = constructor;
        }

        public T createRule() { return constructor.get(); }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() { return value; }

        /**
         * The server is ignored and no change callback runs. The game's set passes the server on
         * to the rule type's change listener.
         */
        public void set(boolean value, MinecraftServer server) { this.value = value; }
    }
}
