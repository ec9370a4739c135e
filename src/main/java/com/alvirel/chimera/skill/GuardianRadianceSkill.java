/*
 * Casts the Guardian Radiance skill for whichever charm item is passed in. It checks that charm
 * and its cooldown, emits particles and a sound, then scans a cube 4 blocks around the caster.
 * Each eligible entity in the cube takes magic damage equal to 3% of the caster's max health, plus
 * Slowness III and Glowing. The cooldown is set last because its length depends on whether any
 * target qualified.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

public class GuardianRadianceSkill {

    /**
     * 护卫辉光 (Ultimate Charm: Guardian Radiance)
     * 对周边半径 4格 的目标造成等于施法者最大生命值 3% 的魔法伤害，
     * 并施加2秒的缓慢 III 与4秒的发光效果。
     * CD: 75秒，未命中任何目标时只进入25%的冷却。
     */
    public static void activate(ServerPlayer player) {
        // The public entry keys the skill on Guardian_Radiance. The package-private overload lets
        // another charm reuse the same logic under its own item cooldown.
        activate(player, Moditems.Guardian_Radiance.get());
    }

    /** The same skill keyed on another charm: Crimson Shadow Radiance casts it through this. */
    static void activate(ServerPlayer player, Item charm) {
        // Both checks and the final cooldown use the given charm, so each charm item keeps a
        // separate cooldown.
        if (Chimera.countCharmItems(player, charm) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(charm)) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // Computed here but applied only after the loop, since a miss cuts it to a quarter.
        int actualCooldown = (int) (1500.0F * (1.0F - reduction));
        
        // 粒子与音效
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorWhite = new org.joml.Vector3f(1.0F, 1.0F, 1.0F);
             
             // The horizontal spread of 4.0 is the same as the hit box's half-width.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorWhite, 1.5F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 100, 4.0, 1.0, 4.0, 0.1);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);

        // The box spans ±4 on each axis, a cube 8 blocks wide. Entities whose boxes intersect it
        // are returned.
        AABB area = new AABB(player.getX() - 4.0, player.getY() - 4.0, player.getZ() - 4.0, player.getX() + 4.0, player.getY() + 4.0, player.getZ() + 4.0);
        java.util.List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, area);
        
        // The damage is computed once from the caster: max health 20 gives 0.6 per target.
        float damage = player.getMaxHealth() * 0.03F;
        boolean hitAny = false;

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            if (entity instanceof Player && !Chimera.isFriendlyFireEnabled(player.level())) continue;
            
            // hitAny is set as soon as a target passes the filters, before hurt, so a target that
            // ends up taking no damage still counts as a hit.
            hitAny = true;
            
            // 直接绞杀伤害
            entity.invulnerableTime = 0;
            // Zeroing invulnerableTime lets the magic hit land even on a target that was just
            // damaged.
            entity.hurt(entity.damageSources().magic(), damage);
            
            // 剥夺移动 (缓慢 3级) 与 发光
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 40, 2, false, false));
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.GLOWING, 80, 0, false, false));
        }

        // 如果没有命中任何目标，只施加25%的冷却时间
        if (hitAny) {
            player.getCooldowns().addCooldown(charm, actualCooldown);
        } else {
            // A miss charges a quarter, truncated: 1500 becomes 375 ticks, and with a reduction of
            // 0.2, 1200 becomes 300.
            int refundedCooldown = (int) (actualCooldown * 0.25F);
            player.getCooldowns().addCooldown(charm, refundedCooldown);
        }
    }
}
