// Stand-in for Minecraft's DataComponentType (stubs/): a key for a value kept on an ItemStack.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static final class Builder<T> {
        public DataComponentType<T> build() {
            return new DataComponentType<>();
        }
    }
}
