package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SunchaserSkill {

    /**
     * 逐日者：追猎 (Ultimate Charm: Sunchaser - Chase)
     * 5秒内攻击距离 +2 格，移动速度 +30%。结束时由 onSunchaserTick 移除。
     * CD: 60秒
     */
    public static void activate(ServerPlayer player) {
        if (Chimera.countCharmItems(player, Moditems.Sunchaser.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Sunchaser.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // 1200 ticks is 60 seconds before reduction, truncated to whole ticks.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        player.getCooldowns().addCooldown(Moditems.Sunchaser.get(), actualCooldown);

        // 持续 5 秒 (100 ticks)。onSunchaserTick reads this key and removes both modifiers once
        // game time reaches it.
        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("sunchaser_buff_end", currentTime + 100L);

        // 攻击距离 +2 格 (entity interaction range, base 3)
        AttributeInstance rangeAttr = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (rangeAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "sunchaser_chase_range");
            // A second cast before the tick handler removed the old one would add the id twice.
            rangeAttr.removeModifier(id);
            rangeAttr.addTransientModifier(new AttributeModifier(id, 2.0D, AttributeModifier.Operation.ADD_VALUE));
        }

        // 移动速度 +30% (of base speed)
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "sunchaser_chase_speed");
            speedAttr.removeModifier(id);
            speedAttr.addTransientModifier(new AttributeModifier(id, 0.3D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }

        // 粒子与音效：金色日光
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorSun = new org.joml.Vector3f(1.0F, 0.7F, 0.1F);
             org.joml.Vector3f colorGold = new org.joml.Vector3f(1.0F, 1.0F, 0.2F);

             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorSun, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 50, 0.5, 0.7, 0.5, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorGold, 1.0F),
                     player.getX(), player.getY() + 0.1, player.getZ(), 40, 0.8, 0.2, 0.8, 0.03);
        }

        // A null player sends the sound to everyone nearby, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.WOLF_HOWL,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.3F);
    }
}
