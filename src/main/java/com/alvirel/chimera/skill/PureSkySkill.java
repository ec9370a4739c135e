package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.ModEffects;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class PureSkySkill {

    /**
     * 纯净苍穹 (Ultimate Charm: Pure Sky)
     * 周边半径 4格 内的目标获得3秒的缓慢 I 与故障 (造成的伤害降低20%)，与被动命中时相同。
     * CD: 60秒
     */
    public static void activate(ServerPlayer player) {
        if (Chimera.countCharmItems(player, Moditems.Pure_Sky.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Pure_Sky.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // 1200 ticks is 60 seconds before reduction, truncated to whole ticks.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        // Set before the area query, so the charge is spent even when nothing is in range.
        player.getCooldowns().addCooldown(Moditems.Pure_Sky.get(), actualCooldown);

        // 粒子与音效：天蓝色光环
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorSky = new org.joml.Vector3f(0.5F, 0.8F, 1.0F);
             org.joml.Vector3f colorWhite = new org.joml.Vector3f(1.0F, 1.0F, 1.0F);

             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorSky, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 80, 4.0, 1.0, 4.0, 0.1);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorWhite, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 2.0, 0.6, 2.0, 0.05);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.2F);

        // An 8x8x8 cube around the caster's feet, as Guardian Radiance uses.
        AABB area = new AABB(player.getX() - 4.0, player.getY() - 4.0, player.getZ() - 4.0, player.getX() + 4.0, player.getY() + 4.0, player.getZ() + 4.0);
        java.util.List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            // 跳过施法者自己
            if (entity == player) continue;
            // 友伤关闭时跳过玩家
            if (entity instanceof Player && !Chimera.isFriendlyFireEnabled(player.level())) continue;

            // The same two effects onPureSkyHit gives: Slowness I and Malfunction, 60 ticks each.
            // onMalfunctionAttack cuts the damage a Malfunctioning attacker deals by 20%.
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
            entity.addEffect(new net.minecraft.world.effect.MobEffectInstance(ModEffects.MALFUNCTION, 60, 0, false, false));
        }
    }
}
