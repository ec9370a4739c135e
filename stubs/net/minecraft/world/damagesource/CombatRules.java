// Stand-in for Minecraft's CombatRules (stubs/): the armor formula the chimera mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {}

    /** damage * (1 - clamp(armor - damage / (2 + toughness / 4), armor * 0.2, 20) / 25). */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float value = armor - damage / f;
        float min = armor * 0.2F;
        float g = value < min ? min : Math.min(value, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }
}
