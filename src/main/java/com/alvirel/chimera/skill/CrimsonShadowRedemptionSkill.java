/*
 * Casts the Crimson Shadow Redemption charm. After the charm and cooldown checks, it starts a
 * 1200-tick cooldown and gives the caster a 4-second absorption shield. Every other player within
 * a box 3 blocks around the caster gets the same shield. The shield size comes from the caster's
 * max health only, and the cast ends with particles and a sound.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

public class CrimsonShadowRedemptionSkill {

    /**
     * 猩红暗影护符：救赎 (Relic Charm: Redemption)
     * 玩家及半径3格内的其他玩家获得 4秒 24 + (玩家最大生命值的10%) 临时生命值(吸收效果)。
     * 冷却时间：60秒
     */
    public static void activate(ServerPlayer player) {
        // No charm held means an early return, before any cooldown or effect.
        if (Chimera.countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get()) == 0) {
            return;
        }

        if (player.getCooldowns().isOnCooldown(Moditems.Crimson_Shadow_Redemption.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The base is 1200 ticks, which is 60 seconds at 20 ticks per second. A reduction of 0.25
        // gives (int)(1200 * 0.75) = 900 ticks.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        // The cooldown is committed before any effect, so a cast with no allies nearby still
        // spends it.
        player.getCooldowns().addCooldown(Moditems.Crimson_Shadow_Redemption.get(), actualCooldown);

        // 计算吸收生命值数额 (24 + 10% 最大生命值)
        float absorptionAmount = 24.0F + player.getMaxHealth() * 0.1F;
        // 每级吸收提供 4 点生命值
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        // The target is at least 24, so for any non-negative max health the amplifier is at least
        // 5 and the clamp does not trigger. At max health 20 the target is 26, and ceil(6.5) - 1 =
        // 6 grants 7 levels, or 28 points.
        if (amplifier < 0) amplifier = 0;

        // 赋予自己吸收效果，持续4秒(80 ticks)
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 80, amplifier, false, false));

        // 在半径3格内寻找其他玩家
        java.util.List<net.minecraft.world.entity.player.Player> nearbyPlayers = player.level()
                .getEntitiesOfClass(net.minecraft.world.entity.player.Player.class, player.getBoundingBox().inflate(3.0));
        // inflate(3.0) grows the caster's bounding box by 3 on every side, so the reach is a box,
        // not a sphere. The query also returns the caster, hence the identity skip. Allies get the
        // amplifier computed from the caster's max health, not their own.
        for (net.minecraft.world.entity.player.Player ally : nearbyPlayers) {
            if (ally == player) continue;
            ally.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 80, amplifier, false, false));
        }

        // 粒子与音效
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorWhite = new org.joml.Vector3f(1.0F, 1.0F, 1.0F);
             org.joml.Vector3f colorGreen = new org.joml.Vector3f(0.2F, 1.0F, 0.2F);
             
             // The wide horizontal spread (2.0, then 1.5) scatters the dust around the area. It is
             // sent only when the level is a ServerLevel.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorWhite, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 60, 2.0, 0.6, 2.0, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorGreen, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 1.5, 0.5, 1.5, 0.03);
        }
        
        // The null player argument lets the caster hear the sound along with everyone nearby.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
