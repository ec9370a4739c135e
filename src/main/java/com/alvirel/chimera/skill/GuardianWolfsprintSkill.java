/*
 * Casts the Guardian Wolfsprint charm, following the same steps as CrimsonShadowWolfsprintSkill
 * under the Guardian_Wolfsprint item and its own cooldown. The caster and any other player within
 * a box 3 blocks around them get Speed V for 100 ticks. The cast ends with dust particles and a
 * howl.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

public class GuardianWolfsprintSkill {
    public static void activate(ServerPlayer player) {
        // Returns early, without spending the cooldown, when the charm count is zero.
        if (Chimera.countCharmItems(player, Moditems.Guardian_Wolfsprint.get()) == 0) {
            return;
        }

        if (player.getCooldowns().isOnCooldown(Moditems.Guardian_Wolfsprint.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The base is 1800 ticks, or 90 seconds; a reduction of 0.5 leaves 900.
        int actualCooldown = (int) (1800.0F * (1.0F - reduction));

        // The cooldown is set before any buff, so it counts even when no ally is nearby.
        player.getCooldowns().addCooldown(Moditems.Guardian_Wolfsprint.get(), actualCooldown);

        // Amplifier 4 is Speed V, and 100 ticks is 5 seconds.
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 100, 4, false, false));

        java.util.List<net.minecraft.world.entity.player.Player> nearbyPlayers = player.level()
                .getEntitiesOfClass(net.minecraft.world.entity.player.Player.class, player.getBoundingBox().inflate(3.0));
        // The caster also appears in the query, hence the identity skip that avoids applying the
        // buff twice.
        for (net.minecraft.world.entity.player.Player ally : nearbyPlayers) {
            if (ally == player) continue;
            ally.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED, 100, 4, false, false));
        }

        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorDark = new org.joml.Vector3f(0.05F, 0.05F, 0.05F);
             org.joml.Vector3f colorGold = new org.joml.Vector3f(1.0F, 1.0F, 0.2F);
             
             // Particles are sent only on a ServerLevel.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorDark, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 60, 2.0, 0.6, 2.0, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorGold, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 1.5, 0.5, 1.5, 0.03);
        }
        
        // With a null player, the howl also plays for the caster.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.WOLF_HOWL, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
