// Stand-in for NeoForge's MobEffectEvent (stubs/): Applicable (may refuse an effect) and Added.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    @Override public LivingEntity getEntity() { return getLivingEntity(); }

    /** Before an effect is added; setResult(DO_NOT_APPLY) refuses it. */
    public static class Applicable extends MobEffectEvent {
        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }

        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, Entity source) {
            super(entity, effectInstance);
            this.source = source;
        }

        public Entity getEffectSource() { return source; }
        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }

        /** Whether the effect goes on: APPLY and DEFAULT yes, DO_NOT_APPLY no. */
        public boolean getApplicationResult() { return result != Result.DO_NOT_APPLY; }
    }

    /** After an effect was stored on the entity (old: the instance it replaced, or null). */
    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(entity, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        public MobEffectInstance getOldEffectInstance() { return oldEffectInstance; }
        public Entity getEffectSource() { return source; }
    }
}
