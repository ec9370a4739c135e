// Stand-in for Minecraft's LivingEntity (stubs/): health, attributes, effects, damage, healing and death.
// Damage (hurt): LivingIncomingDamageEvent -> armor (not for generic/magic, as in the game) -> Resistance
// (-20% per level) -> absorption -> health -> LivingDamageEvent.Post -> at 0 health LivingDeathEvent,
// then LivingExperienceDropEvent for a kill by a player; a dead non-player leaves the level.
// invulnerableTime: set to 20 by a hit and counted down each tick, but it never blocks a hit here
// (the game's "recently hurt" rule is not modelled), so resetting it to 0 changes nothing.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

/**
 * Damage, death and effects run here without several NeoForge events: it never posts
 * LivingDamageEvent.Pre, which NeoForge sends before health changes, nor MobEffectEvent.Remove or
 * MobEffectEvent.Expired when an effect is removed or runs out.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float absorptionAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    // ---------- attributes ----------

    /** Every living entity has every attribute of Attributes, at its default until set. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute, this::onAttributeUpdated));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    /** Removes every modifier from every attribute (bases stay). */
    protected void clearAttributeModifiers() {
        attributes.values().forEach(AttributeInstance::removeModifiers);
    }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute().value() == Attributes.MAX_HEALTH.value() && health > getMaxHealth()) {
            health = getMaxHealth();
        }
    }

    // ---------- health ----------

    public float getHealth() { return health; }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public float getAbsorptionAmount() { return absorptionAmount; }

    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Math.max(0.0F, amount); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    /** The player who hit it within the last 100 ticks, else the last mob that hit it, else null. */
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    /** Experience dropped when a player kills it. */
    protected int getExperienceReward() { return 0; }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled()) return;
        float h = getHealth();
        if (h > 0.0F) setHealth(h + event.getAmount());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level.isClientSide || isRemoved() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        if (isDeadOrDying()) return false;

        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }

        float damage = Math.max(0.0F, incoming.getAmount());
        if (!source.bypassesArmor()) {
            damage = CombatRules.getDamageAfterAbsorb(this, damage, source,
                    (float) getAttributeValue(Attributes.ARMOR), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        }
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null) {
            int level = (resistance.getAmplifier() + 1) * 5;
            // Resistance reduces every source here, while the game skips it for damage tagged
            // bypasses_resistance.
            damage = Math.max(damage * (25 - level) / 25.0F, 0.0F);
        }
        float afterAbsorption = Math.max(damage - absorptionAmount, 0.0F);
        setAbsorptionAmount(absorptionAmount - (damage - afterAbsorption));
        if (afterAbsorption != 0.0F) setHealth(getHealth() - afterAbsorption);
        invulnerableTime = 20;

        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, afterAbsorption));
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled, a player killer gets the experience and a non-player leaves the level. */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) return;
        dead = true;
        if (lastHurtByPlayer != null && lastHurtByPlayerTime > 0) {
            int reward = getExperienceReward();
            if (reward > 0) {
                LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, reward));
                if (!event.isCanceled() && event.getDroppedExperience() > 0) {
                    // The points go straight to the killer, whereas the game drops them as
                    // experience orbs at the body.
                    lastHurtByPlayer.giveExperiencePoints(event.getDroppedExperience());
                }
            }
        }
        // The entity leaves at once and drops no loot; in the game a dead mob drops its loot and
        // stays about 20 ticks for the death animation.
        if (!(this instanceof Player)) discard();
    }

    protected void revive() {
        dead = false;
        lastHurtByMob = null;
        lastHurtByPlayer = null;
        lastHurtByPlayerTime = 0;
    }

    // ---------- effects ----------

    /** MobEffectEvent.Applicable (DO_NOT_APPLY refuses), then stored (replacing the same effect), then MobEffectEvent.Added. */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectEvent.Applicable applicable = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, instance));
        if (!applicable.getApplicationResult()) return false;
        MobEffect effect = instance.getEffect().value();
        // Any active instance of the effect is replaced outright; the game merges the two instead,
        // so a weaker or shorter new instance does not cut the old one short.
        MobEffectInstance old = activeEffects.put(effect, instance);
        if (old != null) effect.removeAttributeModifiers(this);
        effect.addAttributeModifiers(this, instance.getAmplifier());
        effect.onEffectStarted(this, instance.getAmplifier());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, instance));
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean removeAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>(activeEffects.values());
        activeEffects.clear();
        all.forEach(this::onEffectRemoved);
        return !all.isEmpty();
    }

    private void onEffectRemoved(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.removeAttributeModifiers(this);
        effect.onEffectRemoved(this, instance.getAmplifier());
    }

    // ---------- tick ----------

    /** tickCount + 1, then effects count down and those that run out end. */
    @Override
    public void tick() {
        super.tick();
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) {
            lastHurtByMob = null;
        }
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick() && activeEffects.get(instance.getEffect().value()) == instance) {
                activeEffects.remove(instance.getEffect().value());
                onEffectRemoved(instance);
            }
        }
    }
}
