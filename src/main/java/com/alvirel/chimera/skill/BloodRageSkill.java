/*
 * Casts the Blood Rage charm for a server player. It first checks that the player holds the charm
 * and that it is off cooldown, then starts the cooldown and takes 30% of current health. After
 * that it grants a brief absorption shield sized from max health, followed by dust particles and a
 * sound. All state lives on the player (cooldown tracker, health, effects), and nothing is kept
 * between calls.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

public class BloodRageSkill {

    /**
     * 兽性狂怒 (Ultimate Charm: Blood Rage)
     * 燃烧精血 (消耗当前血量30%)，获得4秒的吸收效果，吸收量约为最大生命值的40%。
     * CD: 75秒
     */
    public static void activate(ServerPlayer player) {
        // Returns early when countCharmItems reports no copies, so the cooldown is not spent.
        if (Chimera.countCharmItems(player, Moditems.Blood_Rage.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Blood_Rage.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The 1500-tick base is scaled by the reduction fraction and then truncated; a reduction
        // of 0.2 gives (int)(1500 * 0.8) = 1200 ticks.
        int actualCooldown = (int) (1500.0F * (1.0F - reduction));

        // The cooldown starts before the health cost, so every cast that passes both checks spends
        // it.
        player.getCooldowns().addCooldown(Moditems.Blood_Rage.get(), actualCooldown);
        
        // 消耗30%当前生命值
        float currentHealth = player.getHealth();
        // The cost scales with current health, not max health: 20 health loses 6 and is left at
        // 14. At 0.6 health the result would be 0.42, so the 0.5 floor applies instead.
        float cost = currentHealth * 0.3F;
        // 为了不直接击杀玩家，确保保留至少0.5点
        player.setHealth(Math.max(0.5F, currentHealth - cost));
        
        float maxHealth = player.getMaxHealth();
        float absorptionAmount = maxHealth * 0.4F; // 最大生命值的40%
        
        // 每级吸收提供 4 点生命值
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        // Amplifier n gives n + 1 absorption levels. With max health 20 the target is 8, and
        // ceil(8 / 4) - 1 = 1 gives two levels, or 8 points. A target of 10 rounds up to amplifier
        // 2, or 12 points. The clamp only matters for a target of zero.
        if (amplifier < 0) amplifier = 0;
        
        // 持续时间设为4秒(80 ticks)的高爆发时间窗口
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 80, amplifier, false, false));

        // 粒子与音效倾向于自伤和暴虐
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorFire = new org.joml.Vector3f(0.5F, 0.0F, 0.0F);
             org.joml.Vector3f colorBlood = new org.joml.Vector3f(1.0F, 0.1F, 0.1F);
             
             // The arguments after the position are count, x/y/z spread and speed. Only a
             // ServerLevel can broadcast particles, so nothing is spawned otherwise.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorFire, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 50, 0.5, 0.7, 0.5, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorBlood, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.6, 0.4, 0.03);
        }
        
        // A null player argument sends the sound to everyone nearby, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.WITHER_DEATH, 
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.2F);
    }
}
