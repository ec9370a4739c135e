// Stand-in for NeoForge's DeferredHolder (stubs/): bound when its register fills the registry; get() throws before.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    void bind(T value) { this.value = value; }

    public boolean isBound() { return value != null; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    @Override
    public T value() { return get(); }

    public ResourceLocation getId() { return id; }

    public ResourceKey<? extends Registry<R>> getRegistryKey() { return registryKey; }

    @Override
    public String toString() { return "DeferredHolder{" + id + "}"; }
}
