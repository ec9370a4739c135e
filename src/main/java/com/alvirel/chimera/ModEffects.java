package com.alvirel.chimera;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's own effects. All are harmful marks that the charms' handlers put on the targets of
 * hits; the effects do nothing by themselves, the handlers in Chimera check for them. The
 * holders go straight into MobEffectInstance, hasEffect and getEffect.
 */
public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, Chimera.MOD_ID);

    /** Hunting Knife's mark: a hunted attacker deals less damage. */
    public static final DeferredHolder<MobEffect, MobEffect> HUNTING = MOB_EFFECTS.register("hunting", () -> new ModEffect(0x8B5A2B));
    /** Mark of Rune Sword, Giant's Grip and Chasing Blade. */
    public static final DeferredHolder<MobEffect, MobEffect> CHASING_HUNTING = MOB_EFFECTS.register("chasing_hunting", () -> new ModEffect(0x6A0DAD));
    /** Greed's Bite's mark. */
    public static final DeferredHolder<MobEffect, MobEffect> GREED_HUNTING = MOB_EFFECTS.register("greed_hunting", () -> new ModEffect(0xDAA520));
    /** Mark of Guerrilla Machete and Patrol Axe. */
    public static final DeferredHolder<MobEffect, MobEffect> GUERRILLA_HUNTING = MOB_EFFECTS.register("guerrilla_hunting", () -> new ModEffect(0x556B2F));
    /** Cuts the healing its bearer receives. */
    public static final DeferredHolder<MobEffect, MobEffect> GRIEVOUS_WOUNDS = MOB_EFFECTS.register("grievous_wounds", () -> new ModEffect(0x8B0000));
    /** Pure Sky's mark: its bearer deals less damage. */
    public static final DeferredHolder<MobEffect, MobEffect> MALFUNCTION = MOB_EFFECTS.register("malfunction", () -> new ModEffect(0x708090));
    /** Mask of Agony's mark. */
    public static final DeferredHolder<MobEffect, MobEffect> AGONY = MOB_EFFECTS.register("agony", () -> new ModEffect(0x4B0082));
    /** Twilight Stream's layers (the amplifier counts them); each ignores some armor. */
    public static final DeferredHolder<MobEffect, MobEffect> PURIFICATION = MOB_EFFECTS.register("purification", () -> new ModEffect(0xF0E68C));

    /** MobEffect's constructor is protected; every mod effect is harmful. */
    private static class ModEffect extends MobEffect {
        ModEffect(int color) {
            super(MobEffectCategory.HARMFUL, color);
        }
    }

    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
