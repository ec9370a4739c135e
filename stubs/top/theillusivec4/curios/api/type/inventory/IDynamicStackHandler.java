// Stand-in for Curios' IDynamicStackHandler (stubs/): holds the real ItemStacks (getStackInSlot returns the stored stack).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
