// Stand-in for the Curios API entry point (stubs/): the inventory the host gave an entity, else empty.
package top.theillusivec4.curios.api;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.ofNullable(INVENTORIES.get(entity));
    }

    /** Stand-in: the host gives an entity its Curios inventory (null takes it away). */
    public static void setCuriosInventory(LivingEntity entity, ICuriosItemHandler inventory) {
        if (inventory == null) INVENTORIES.remove(entity);
        else INVENTORIES.put(entity, inventory);
    }
}
