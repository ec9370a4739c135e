/*
 * Casts the Frost Impact charm. After the charm and cooldown checks, it starts a 1500-tick
 * cooldown and emits ice-coloured and dark dust plus a glass-break sound. It then hits every
 * living entity in a 4-block cube around the caster with Slowness V for 3 seconds and 20 generic
 * damage. Players are spared unless Chimera reports friendly fire enabled for the level.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class FrostImpactSkill {

    /**
     * 霜击 (Relic Charm: Frost Impact)
     * 周边半径2格内的目标受到20点伤害，并获得缓慢 V，持续3秒。
     * CD为 75秒
     */
    public static void activate(ServerPlayer player) {
        // Early return when no charm is held, so nothing is spent or hit.
        if (Chimera.countCharmItems(player, Moditems.Frost_Impact.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Frost_Impact.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The base is 1500 ticks, or 75 seconds. A reduction of 0.2 gives (int)(1500 * 0.8) = 1200
        // ticks.
        int actualCooldown = (int) (1500.0F * (1.0F - reduction));

        // The cooldown starts before the effects and the damage scan, so a cast that finds no
        // targets still spends the full cooldown.
        player.getCooldowns().addCooldown(Moditems.Frost_Impact.get(), actualCooldown);

        // 霜击效果的粒子与音效倾向于冰爆和暗黑
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorIce = new org.joml.Vector3f(0.2F, 0.2F, 0.9F);
             org.joml.Vector3f colorDark = new org.joml.Vector3f(0.05F, 0.05F, 0.05F);
             
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorIce, 1.2F),
                     player.getX(), player.getY() + 0.1, player.getZ(), 90, 2.0, 0.3, 2.0, 0.1);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorDark, 1.0F),
                     player.getX(), player.getY() + 0.1, player.getZ(), 80, 1.5, 0.2, 1.5, 0.08);
        }
        
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.GLASS_BREAK, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);

        // The box spans ±2 on each axis around the caster's position, giving a cube 4 blocks wide.
        // Any entity whose bounding box intersects it is returned.
        AABB area = new AABB(player.getX() - 2.0, player.getY() - 2.0, player.getZ() - 2.0, player.getX() + 2.0, player.getY() + 2.0, player.getZ() + 2.0);
        java.util.List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, area);
        
        // The friendly-fire flag is re-read for every player found in the box. Non-player entities
        // are always hit.
        for (LivingEntity entity : nearbyEntities) {
            // 跳过施法者自己
            if (entity == player) continue;
            
            // 友伤关闭时跳过玩家
            if (entity instanceof Player && !Chimera.isFriendlyFireEnabled(player.level())) continue;
            
            // 缓慢 V (Amplifier 4)，60 ticks
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 60, 4, false, false));
            
            // 重置无敌帧后造成 20 点普通伤害
            entity.invulnerableTime = 0;
            // invulnerableTime is zeroed right before the hit, so a target struck moments earlier
            // still takes the full 20 instead of having it cut by its post-hit immunity window.
            // Slowness is applied first, so it lands even if the damage does not.
            entity.hurt(entity.damageSources().generic(), 20.0F);
        }
    }
}
