/*
 * Casts the Crimson Shadow Wolfsprint charm. When the player holds the charm and it is off
 * cooldown, it starts a 1800-tick cooldown and grants Speed V for 5 seconds. Each other player
 * within a box 3 blocks around the caster gets the same effect. The cast finishes with dark and
 * gold dust and a wolf howl; no state is kept between casts.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

/**
 * 猩红暗影狼脚 (Relic Charm: Wolfsprint)
 * 施法者以及附近3格内的玩家在 5 秒内获得速度 V (Speed V) 移动加速效果。
 */
public class CrimsonShadowWolfsprintSkill {

    public static void activate(ServerPlayer player) {
        // Returns without side effects when the charm count is zero.
        if (Chimera.countCharmItems(player, Moditems.Crimson_Shadow_Wolfsprint.get()) == 0) {
            return;
        }

        if (player.getCooldowns().isOnCooldown(Moditems.Crimson_Shadow_Wolfsprint.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The base is 1800 ticks, or 90 seconds. A reduction of 0.5 gives (int)(1800 * 0.5) = 900
        // ticks, and any fraction is truncated.
        int actualCooldown = (int) (1800.0F * (1.0F - reduction));

        // The cooldown starts before the buffs, so it is spent even if nobody else is in range.
        player.getCooldowns().addCooldown(Moditems.Crimson_Shadow_Wolfsprint.get(), actualCooldown);

        // 赋予速度效果（持续时间为 5 秒 = 100 ticks，等级 V = Amplifier 4）
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 100, 4, false, false));

        // 同时给附近 3 格范围内的其他玩家赋予此效果
        java.util.List<net.minecraft.world.entity.player.Player> nearbyPlayers = player.level()
                .getEntitiesOfClass(net.minecraft.world.entity.player.Player.class, player.getBoundingBox().inflate(3.0));
        // The query box includes the caster, so the identity check keeps the caster from being
        // buffed twice. Each ally gets a fresh effect instance with 100 ticks and amplifier 4.
        for (net.minecraft.world.entity.player.Player ally : nearbyPlayers) {
            if (ally == player) continue;
            ally.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 100, 4, false, false));
        }

        // 粒子效果：潜行狼粒子疾跑流
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorDark = new org.joml.Vector3f(0.05F, 0.05F, 0.05F);
             org.joml.Vector3f colorGold = new org.joml.Vector3f(1.0F, 1.0F, 0.2F);
             
             // Particles are sent only when the level is a ServerLevel.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorDark, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 60, 2.0, 0.6, 2.0, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorGold, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 1.5, 0.5, 1.5, 0.03);
        }
        
        // With a null player, the howl reaches all nearby players, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.WOLF_HOWL, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
