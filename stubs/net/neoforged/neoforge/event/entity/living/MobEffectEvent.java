// Stand-in for NeoForge's MobEffectEvent (stubs/): Applicable (may refuse an effect) and Added.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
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
        public enum Result { DEFAULT, DO_NOT_APPLY }

        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }

        public void setResult(Result result) { this.result = result; }

        /** Whether the effect goes on: DEFAULT yes, DO_NOT_APPLY no. */
        public boolean getApplicationResult() { return result != Result.DO_NOT_APPLY; }
    }

    /** After an effect was stored on the entity. */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity, MobEffectInstance newEffectInstance) {
            super(entity, newEffectInstance);
        }
    }
}
