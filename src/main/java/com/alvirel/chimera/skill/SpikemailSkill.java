package com.alvirel.chimera.skill;

import com.alvirel.chimera.Chimera;
import com.alvirel.chimera.item.Moditems;

import net.minecraft.server.level.ServerPlayer;

/**
 * Opens a 5-second reflect window. The reflecting itself is onSpikemailReflect in Chimera, which
 * sends 35% of damage taken per charm back to the attacker as magic damage while it is open.
 */
public class SpikemailSkill {

    /**
     * 反伤刺甲：荆棘反射 (Ultimate Charm: Spikemail - Reflect)
     * 5秒内受到伤害的 35% (每件) 以魔法伤害反弹给攻击者。
     * CD: 60秒
     */
    public static void activate(ServerPlayer player) {
        if (Chimera.countCharmItems(player, Moditems.Spikemail.get()) == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Spikemail.get())) {
            return;
        }

        float reduction = Chimera.getCooldownReduction(player);
        // 1200 ticks is 60 seconds before reduction, truncated to whole ticks.
        int actualCooldown = (int) (1200.0F * (1.0F - reduction));

        player.getCooldowns().addCooldown(Moditems.Spikemail.get(), actualCooldown);

        // 持续 5 秒 (100 ticks)。onSpikemailReflect reflects while game time is below this.
        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("spikemail_reflect_end", currentTime + 100L);

        // 粒子与音效：金属尖刺
        if (player.level() instanceof net.minecraft.server.level.ServerLevel serverWorld) {
             org.joml.Vector3f colorIron = new org.joml.Vector3f(0.6F, 0.6F, 0.6F);
             org.joml.Vector3f colorRed = new org.joml.Vector3f(0.8F, 0.1F, 0.1F);

             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorIron, 1.2F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 50, 0.5, 0.7, 0.5, 0.05);
             serverWorld.sendParticles(new net.minecraft.core.particles.DustParticleOptions(colorRed, 1.0F),
                     player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4, 0.6, 0.4, 0.03);
        }

        // A null player sends the sound to everyone nearby, the caster included.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                net.minecraft.sounds.SoundEvents.ANVIL_PLACE,
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.2F);
    }
}
