// Stand-in for NeoForge's LivingEvent (stubs/): an event about a living entity.
// getEntity() stays typed Entity here because the mod (built for Java 17) tests
// `event.getEntity() instanceof LivingEntity target` on the damage events, which Java 17 rejects when
// the type is already LivingEntity; LivingDeathEvent, LivingHealEvent and MobEffectEvent narrow it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    protected LivingEvent(LivingEntity entity) {
        super(entity);
    }

    /** The living entity (a stand-in helper; getEntity() returns the same object). */
    public LivingEntity getLivingEntity() { return (LivingEntity) super.getEntity(); }
}
