/*
 * Casts the Guardian Redemption charm. It runs the same steps as CrimsonShadowRedemptionSkill but
 * is keyed on Guardian_Redemption, so its charm check and cooldown are separate. The caster and
 * every other player in a box 3 blocks around them get a 4-second absorption shield sized from the
 * caster's max health. The cast ends with white and green dust and a sound.
 */
package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

public class GuardianRedemptionSkill {
    public static void activate(ServerPlayer player) {
        // No charm held means no cooldown and no effects.
        if (Chimera.countCharmItems(player, Moditems.Guardian_Redemption.get()) == 0) {
            return;
        }

        if (player.getCooldowns().isOnCooldown(Moditems.Guardian_Redemption.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // The 1200-tick base is 60 seconds. A reduction of 0.25 yields 900 ticks after truncation.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        // The cooldown starts before the shields, so it is spent whether or not allies are nearby.
        player.getCooldowns().addCooldown(Moditems.Guardian_Redemption.get(), actualCooldown);

        float absorptionAmount = 24.0F + player.getMaxHealth() * 0.1F;
        // 每级吸收提供 4 点生命值
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        // With max health 20 the target is 24 + 2 = 26, and ceil(6.5) - 1 = 6 gives 7 levels, or
        // 28 points. Any non-negative max health gives an amplifier of at least 5.
        if (amplifier < 0) amplifier = 0;

        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 80, amplifier, false, false));

        java.util.List<net.minecraft.world.entity.player.Player> nearbyPlayers = player.level()
                .getEntitiesOfClass(net.minecraft.world.entity.player.Player.class, player.getBoundingBox().inflate(3.0));
        // The inflated box includes the caster, so the caster is skipped here after already being
        // shielded above. Allies share the caster's amplifier.
        for (net.minecraft.world.entity.player.Player ally : nearbyPlayers) {
            if (ally == player) continue;
            ally.addEffect(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.ABSORPTION, 80, amplifier, false, false));
        }

        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorWhite = new org.joml.Vector3f(1.0F, 1.0F, 1.0F);
             org.joml.Vector3f colorGreen = new org.joml.Vector3f(0.2F, 1.0F, 0.2F);
             
             // The dust is only broadcast when the level is a ServerLevel.
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorWhite, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 60, 2.0, 0.6, 2.0, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorGreen, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 1.5, 0.5, 1.5, 0.03);
        }
        
        // The null player argument means the caster hears it too.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE, 
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
