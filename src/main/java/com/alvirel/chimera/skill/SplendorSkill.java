package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SplendorSkill {

    /**
     * 微光铠甲：月之守护 (Ultimate Charm: Splendor - Moon Guard)
     * 2秒内原地不动；期间近战攻击被取消、有害效果无法施加 (onSplendorAttack / onSplendorEffect)。
     * CD: 90秒
     */
    public static void activate(ServerPlayer player) {
        if (Chimera.countCharmItems(player, Moditems.Splendor.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Splendor.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // 1800 ticks is 90 seconds before reduction, truncated to whole ticks.
        int actualCooldown = (int) (1800.0F * (1.0F - reduction));

        player.getCooldowns().addCooldown(Moditems.Splendor.get(), actualCooldown);

        // 持续 2 秒 (40 ticks)。All three Splendor handlers compare game time with this key;
        // onSplendorTick removes the hold once it is reached.
        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("splendor_moon_guard_end", currentTime + 40L);

        // 原地不动：as Sage's Sanctuary's hold, a multiplier of -1 on the total brings movement
        // speed to zero.
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "splendor_moon_guard_immobile");
            // Removed first: adding the same id twice would throw.
            speedAttr.removeModifier(id);
            speedAttr.addTransientModifier(new AttributeModifier(id, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        // 粒子与音效：月光
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorMoon = new org.joml.Vector3f(0.8F, 0.9F, 1.0F);
             org.joml.Vector3f colorBlue = new org.joml.Vector3f(0.2F, 0.4F, 1.0F);

             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorMoon, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 60, 0.5, 0.7, 0.5, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorBlue, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.6, 0.4, 0.03);
        }

        // A null player sends the sound to everyone nearby, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ENCHANTMENT_TABLE_USE,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
    }
}
