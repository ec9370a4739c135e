// Stand-in for NeoForge's DeferredHolder (stubs/): bound when its register fills the registry; get() throws before.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceLocation id) {
        return new DeferredHolder<>(id);
    }

    /**
     * Only DeferredRegister binds it here; NeoForge's holder looks its value up in the registry.
     */
    void bind(T value) { this.value = value; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    @Override
    public T value() { return get(); }

    public ResourceLocation getId() { return id; }

    @Override
    public String toString() { return "DeferredHolder{" + id + "}"; }
}
