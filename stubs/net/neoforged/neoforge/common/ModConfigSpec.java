// Stand-in for NeoForge's ModConfigSpec (stubs/): values hold the defaults the spec defines (no file).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = Collections.unmodifiableList(values); }

    /** Stand-in: the values in definition order. */
    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, comment, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException(path + ": default out of range");
            return add(new IntValue(path, comment, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            for (Object o : defaultValue) {
                if (!elementValidator.test(o)) throw new IllegalArgumentException(path + ": invalid default element " + o);
            }
            return add(new ConfigValue<List<? extends T>>(path, comment, List.copyOf(defaultValue)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(new ArrayList<>(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String comment;
        private final T defaultValue;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() { return List.of(path.split("\\.")); }

        /** Stand-in: the comment given to the builder before this value. */
        public String getComment() { return comment; }

        public T getDefault() { return defaultValue; }

        @Override
        public T get() { return defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, String comment, boolean defaultValue) { super(path, comment, defaultValue); }

        @Override
        public boolean getAsBoolean() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(String path, String comment, int defaultValue) { super(path, comment, defaultValue); }

        @Override
        public int getAsInt() { return get(); }
    }
}
