// Stand-in for NeoForge's ModConfigSpec (stubs/): values hold the defaults the spec defines (no file).
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private ModConfigSpec() {}

    public static class Builder {
        /**
         * Drops the comment; NeoForge's builder writes it above the next value in the config file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(defaultValue);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException(path + ": default out of range");
            return new IntValue(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            for (Object o : defaultValue) {
                if (!elementValidator.test(o)) throw new IllegalArgumentException(path + ": invalid default element " + o);
            }
            return new ConfigValue<List<? extends T>>(List.copyOf(defaultValue));
        }

        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Always the default; NeoForge's value returns what was loaded from the config file.
         */
        @Override
        public T get() { return defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(boolean defaultValue) { super(defaultValue); }

        @Override
        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(int defaultValue) { super(defaultValue); }

        @Override
        public int getAsInt() { return get(); }
    }
}
