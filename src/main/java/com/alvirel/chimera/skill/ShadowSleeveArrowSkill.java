package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ShadowSleeveArrowSkill {

    /**
     * 影袖箭：无痕 (Ultimate Charm: Shadow Sleeve Arrow - Traceless)
     * 5秒内移动速度 +40%，期间每秒回复 13 + 6% 最大生命值 (由 onShadowSleeveArrowTick 执行)。
     * CD: 60秒
     */
    public static void activate(ServerPlayer player) {
        if (Chimera.countCharmItems(player, Moditems.Shadow_Sleeve_Arrow.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Shadow_Sleeve_Arrow.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // 1200 ticks is 60 seconds before reduction, truncated to whole ticks.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        player.getCooldowns().addCooldown(Moditems.Shadow_Sleeve_Arrow.get(), actualCooldown);

        // 持续 5 秒 (100 ticks)。The tick handler heals once a second while game time is below
        // this, about 5 heals in all, then removes the speed.
        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("shadow_sleeve_arrow_buff_end", currentTime + 100L);

        // 移动速度 +40% (of base speed)
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "shadow_sleeve_arrow_traceless_speed");
            // Removed first: adding the same id twice would throw.
            speedAttr.removeModifier(id);
            speedAttr.addTransientModifier(new AttributeModifier(id, 0.4D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }

        // 粒子与音效：暗影烟雾
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorDark = new org.joml.Vector3f(0.05F, 0.05F, 0.05F);
             org.joml.Vector3f colorPurple = new org.joml.Vector3f(0.4F, 0.1F, 0.6F);

             serverWorld.sendParticles(net.minecraft.core.particles.ParticleTypes.SMOKE,
                     player.getX(), player.getY() + 0.5, player.getZ(), 30, 0.4, 0.4, 0.4, 0.02);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorDark, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.5, 0.7, 0.5, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorPurple, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.4, 0.6, 0.4, 0.03);
        }

        // A null player sends the sound to everyone nearby, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.5F);
    }
}
