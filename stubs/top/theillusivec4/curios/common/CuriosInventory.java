// Stand-in for Curios' inventory implementation (stubs/): fixed slot types and sizes chosen by the host.
package top.theillusivec4.curios.common;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CuriosInventory implements ICuriosItemHandler {
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    /** Adds a slot type with that many empty slots; returns this. */
    public CuriosInventory slots(String identifier, int size) {
        curios.put(identifier, new StacksHandler(size));
        return this;
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    private record StacksHandler(IDynamicStackHandler getStacks) implements ICurioStacksHandler {
        StacksHandler(int size) { this(new Stacks(size)); }
    }

    private static final class Stacks implements IDynamicStackHandler {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public int getSlots() { return stacks.length; }

        @Override
        public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack == null ? ItemStack.EMPTY : stack; }
    }
}
