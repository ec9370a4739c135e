package com.alvirel.chimera;

import com.alvirel.chimera.item.Moditems;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

/**
 * The charm effects keep their timers in entity persistent data as absolute game-time ticks. Tick
 * handlers remove attribute modifiers once game time reaches those end ticks.
 */
@Mod("chimera")
public class Chimera {

    private void onDawnlightHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;

        if (source.getEntity() == event.getEntity()) return;

        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (target.isDeadOrDying()) return;

        int count = countCharmItems(player, Moditems.Dawnlight.get());
        if (count == 0) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Dawnlight.get())) return;

        float reduction = getCooldownReduction(player);
        // The cooldown is 260 ticks scaled by the reduction. A 0.25 reduction gives 195.
        int actualCooldown = (int) (260 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Dawnlight.get(), actualCooldown);

        // 护盾基础值 25，加最大生命值的 4%，再乘以件数
        float baseAbsorption = (25.0f + player.getMaxHealth() * 0.04f) * count;

        Player lowestAlly = null;
        float lowestHealth = Float.MAX_VALUE;
        // The search box is the player's bounding box grown by 3 blocks. The player is in the list
        // and is skipped below.
        List<Player> nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0D));

        for (Player ally : nearbyPlayers) {
            if (ally == player) continue;
            // Strict less-than keeps the first player found when health values tie.
            if (ally.getHealth() < lowestHealth) {
                lowestHealth = ally.getHealth();
                lowestAlly = ally;
            }
        }

        // With no other player nearby, the wearer alone gets 1.5 times the shield.
        if (lowestAlly == null) {
            float absorptionAmount = baseAbsorption * 1.5F;
            applyAbsorption(player, absorptionAmount);
        } else {
            float absorptionAmount = baseAbsorption;
            applyAbsorption(player, absorptionAmount);
            applyAbsorption(lowestAlly, absorptionAmount);
        }
    }

    private void applyAbsorption(Player target, float amount) {
        if (amount <= 0) return;
        // Each absorption level gives 4 health, so this picks the smallest level that covers the
        // amount. For example, 38.7 gives ceil(9.675) - 1 = 9, which is 40 health. Amounts of 4 or
        // less stay at level 0.
        int amplifier = (int) Math.ceil(amount / 4.0) - 1;
        if (amplifier < 0) amplifier = 0;
        target.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 60, amplifier, false, false));
    }

    private void onOminousPremonitionHit(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Ominous_Premonition.get());
        if (count == 0) return;

        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        // 效果 1：原版缓慢，持续 60 tick，不随件数增加
        attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));

        // 效果 2：攻速降低 40%
        AttributeInstance atkSpeedAttr = attacker.getAttribute(Attributes.ATTACK_SPEED);
        if (atkSpeedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "ominous_premonition_slow");
            // The fixed id is removed first so that a repeated hit replaces the modifier instead
            // of adding a second one under the same id. The tick handler removes it once the
            // stored end time passes.
            atkSpeedAttr.removeModifier(id);
            atkSpeedAttr.addTransientModifier(new AttributeModifier(
                    id, -0.4D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }

        long currentTime = attacker.level().getGameTime();
        // Each hit pushes the end time to 60 ticks from now, matching the slowness duration.
        attacker.getPersistentData().putLong("ominous_premonition_end", currentTime + 60L);
    }

    /**
     * This clears the attack speed penalty once game time reaches the stored end tick. Entities
     * without the key return early.
     */
    private void onOminousPremonitionTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!(entity instanceof LivingEntity living)) return;

        // Without this key, the entity was never slowed or has already been cleaned up.
        if (!living.getPersistentData().contains("ominous_premonition_end")) return;

        long endTime = living.getPersistentData().getLong("ominous_premonition_end");
        long currentTime = living.level().getGameTime();

        if (currentTime < endTime) return;

        AttributeInstance atkSpeedAttr = living.getAttribute(Attributes.ATTACK_SPEED);
        if (atkSpeedAttr != null) {
            atkSpeedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "ominous_premonition_slow"));
        }
        living.getPersistentData().remove("ominous_premonition_end");
    }

    private void onSirensCloakTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Sirens_Cloak.get());
        if (count == 0) return;

        // 每 20 tick 按护甲韧性刷新一次额外护甲
        if (player.tickCount % 20 == 0) {
            AttributeInstance armorAttr = player.getAttribute(Attributes.ARMOR);
            if (armorAttr != null) {
                // 固定 ID，只会作为一个修饰符加到属性上
                ResourceLocation witchId = ResourceLocation.fromNamespaceAndPath("chimera", "sirens_cloak_witch_armor");
                // The modifier is removed every 20 ticks and rebuilt from current toughness, so it
                // follows toughness changes instead of accumulating.
                armorAttr.removeModifier(witchId);

                double toughness = player.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
                // 每件提供护甲韧性 15% 的护甲值，按件数线性叠加
                double bonus = toughness * 0.15D * count;

                // With zero toughness, no modifier is added, and the removal above clears any old
                // one.
                if (bonus > 0) {
                    armorAttr.addTransientModifier(new AttributeModifier(
                            witchId, bonus, AttributeModifier.Operation.ADD_VALUE
                    ));
                }
            }
        }

        // The cooldown and the shield both last 300 ticks when the reduction is 0. The shield is
        // applied again each time the cooldown runs out.
        if (player.getCooldowns().isOnCooldown(Moditems.Sirens_Cloak.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (300 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Sirens_Cloak.get(), actualCooldown);

        // 吸收护盾：基础 40 加最大生命值的 7%，再乘以件数
        float absorptionAmount = (40.0f + player.getMaxHealth() * 0.07f) * count;
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 300, amplifier, false, false));
    }

    private void onGlacialBucklerHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Glacial_Buckler.get());
        if (count == 0) return;

        float currentHealth = player.getHealth();
        // The buckler reacts only to hits larger than 10% of current health. At 20 health, the hit
        // must exceed 2.
        if (event.getAmount() <= currentHealth * 0.10f) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Glacial_Buckler.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (40 * (1.0f - reduction));
        // The cooldown is spent before the attacker is checked, so hits without a living attacker
        // still use it up.
        player.getCooldowns().addCooldown(Moditems.Glacial_Buckler.get(), actualCooldown);

        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        if (attacker.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, attacker.getX(), attacker.getY() + 0.5, attacker.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.sendParticles(ParticleTypes.SMOKE, attacker.getX(), attacker.getY() + 0.5, attacker.getZ(), 10, 0.3D, 0.3D, 0.3D, 0.02D);
            serverLevel.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6F, 1.6F);
        }

        // The box spans 1 block each way around the attacker. It includes the attacker itself, and
        // the wearer is skipped below.
        AABB area = new AABB(attacker.getX() - 1.0D, attacker.getY() - 1.0D, attacker.getZ() - 1.0D, attacker.getX() + 1.0D, attacker.getY() + 1.0D, attacker.getZ() + 1.0D);
        List<LivingEntity> nearbyEntities = attacker.level().getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            if (entity instanceof Player && !isFriendlyFireEnabled(player.level())) continue;

            // Clearing the hurt cooldown lets this hit land even if the entity was damaged moments
            // ago, so each entity in the box takes the full hit.
            entity.invulnerableTime = 0;

            // 效果：造成 26 * 件数 的通用伤害
            entity.hurt(entity.damageSources().generic(), 26.0f * count);

            AttributeInstance atkSpeedAttr = entity.getAttribute(Attributes.ATTACK_SPEED);
            if (atkSpeedAttr != null) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "glacial_buckler_slow");
                atkSpeedAttr.removeModifier(id);
                atkSpeedAttr.addTransientModifier(new AttributeModifier(id, -0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
            // Amplifier 1 is Slowness II for 40 ticks. The attack speed penalty ends at the same
            // time through the stored end tick.
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, false));

            long currentTime = entity.level().getGameTime();
            entity.getPersistentData().putLong("glacial_buckler_end", currentTime + 40L);
        }
    }

    private void onGlacialBucklerTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!(entity instanceof LivingEntity living)) return;
        if (!living.getPersistentData().contains("glacial_buckler_end")) return;

        long endTime = living.getPersistentData().getLong("glacial_buckler_end");
        long currentTime = living.level().getGameTime();

        if (currentTime < endTime) return;

        AttributeInstance atkSpeedAttr = living.getAttribute(Attributes.ATTACK_SPEED);
        if (atkSpeedAttr != null) {
            atkSpeedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "glacial_buckler_slow"));
        }
        living.getPersistentData().remove("glacial_buckler_end");
    }

    private void onSageSanctuaryRevive(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (player.getHealth() - event.getAmount() > 0) return;

        int count = countCharmItems(player, Moditems.Sages_Sanctuary.get());
        if (count == 0) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Sages_Sanctuary.get())) return;

        // The lethal hit is cancelled outright. The check above compares against the raw incoming
        // amount.
        event.setCanceled(true);
        player.setHealth(1.0f);

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (3000 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Sages_Sanctuary.get(), actualCooldown);

        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("sage_sanctuary_end", currentTime + 40L);

        // Amplifier 4 is Resistance V, which fully blocks damage during the 40-tick window.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 4, false, false));

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "sage_sanctuary_immobile");
            speedAttr.removeModifier(id);
            // A multiplier of -1 on the total brings movement speed to zero until the tick handler
            // removes it.
            speedAttr.addTransientModifier(new AttributeModifier(id, -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        if (player.level() instanceof ServerLevel serverLevel) {
            DustParticleOptions blueParticle = new DustParticleOptions(new Vector3f(0.2f, 0.4f, 1.0f), 1.0f);
            serverLevel.sendParticles(blueParticle, player.getX(), player.getY() + 1.0, player.getZ(), 60, 0.5D, 0.7D, 0.5D, 0.05D);

            DustParticleOptions goldParticle = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 0.2f), 1.0f);
            serverLevel.sendParticles(goldParticle, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.4D, 0.6D, 0.4D, 0.03D);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private void onSageSanctuaryTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        long endTime = player.getPersistentData().getLong("sage_sanctuary_end");
        // A missing key reads as 0, so only players inside or just after a revive get past this.
        if (endTime <= 0) return;

        long currentTime = player.level().getGameTime();
        if (currentTime < endTime) return;

        player.getPersistentData().remove("sage_sanctuary_end");

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "sage_sanctuary_immobile"));
        }
        // The heal happens only once, because the key is removed above before it.
        player.heal(150.0f);
    }

    private void onSageSanctuaryAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        long currentTime = player.level().getGameTime();
        long endTime = player.getPersistentData().getLong("sage_sanctuary_end");
        // Melee attacks are blocked while the player is held in place after a revive.
        if (endTime > 0 && currentTime < endTime) {
            event.setCanceled(true);
        }
    }

    private void onCuirassOfSavageryHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Cuirass_Of_Savagery.get());
        if (count == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("cuirass_savagery_buff_end");
        int stacks = player.getPersistentData().getInt("cuirass_savagery_stacks");

        // Once the buff expires, stacks start again from zero instead of carrying over.
        if (currentTime >= buffEnd) {
            stacks = 0;
        }

        // 层数上限为 10 层
        stacks = Math.min(stacks + 1, 10);

        player.getPersistentData().putInt("cuirass_savagery_stacks", stacks);
        // Every hit taken extends the buff to 60 ticks from now.
        player.getPersistentData().putLong("cuirass_savagery_buff_end", currentTime + 60L);

        updateCuirassOfSavageryModifiers(player, stacks);
    }

    private void onCuirassOfSavageryTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        int stacks = player.getPersistentData().getInt("cuirass_savagery_stacks");
        // A missing key reads as 0, so players who never stacked do nothing here.
        if (stacks == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("cuirass_savagery_buff_end");

        if (currentTime < buffEnd) return;

        player.getPersistentData().putInt("cuirass_savagery_stacks", 0);
        updateCuirassOfSavageryModifiers(player, 0);
    }

    private void updateCuirassOfSavageryModifiers(Player player, int stacks) {
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation speedId = ResourceLocation.fromNamespaceAndPath("chimera", "cuirass_savagery_speed");
            // The old value is always removed first. Calling this with 0 stacks just clears the
            // bonus.
            speedAttr.removeModifier(speedId);

            if (stacks > 0) {
                // 提供 1% * stacks 的移速叠加
                speedAttr.addTransientModifier(new AttributeModifier(
                        speedId, stacks * 0.01D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
            }
        }
    }

    private void onCuirassOfSavageryDamage(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int count = countCharmItems(player, Moditems.Cuirass_Of_Savagery.get());
        if (count == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("cuirass_savagery_buff_end");
        if (currentTime >= buffEnd) return;

        int stacks = player.getPersistentData().getInt("cuirass_savagery_stacks");
        if (stacks <= 0) return;

        // 效果：每层按件数多造成 1% 伤害
        float multiplier = 1.0f + stacks * 0.01f * count;

        event.setAmount(event.getAmount() * multiplier);
    }

    private void onLongnightGuardianHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Longnight_Guardian.get());
        if (count == 0) return;

        long now = player.level().getGameTime();

        long startTime = player.getPersistentData().getLong("longnight_damage_start");
        float accum = player.getPersistentData().getFloat("longnight_damage_accum");

        // A start of 0 means no window is open. After 60 ticks, the old total is discarded and a
        // new window starts now.
        if (startTime == 0 || now - startTime > 60L) {
            accum = 0;
            startTime = now;
        }

        // This is the damage after reductions, not the incoming amount.
        accum += event.getNewDamage();

        player.getPersistentData().putLong("longnight_damage_start", startTime);
        player.getPersistentData().putFloat("longnight_damage_accum", accum);

        // 判定阈值：60 tick 内累计受到最大生命值 25% × 件数 的伤害
        if (accum < player.getMaxHealth() * 0.25f * count) return;

        // The cooldown is checked after storing the total, so damage keeps building while the
        // charm is on cooldown.
        if (player.getCooldowns().isOnCooldown(Moditems.Longnight_Guardian.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (140 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Longnight_Guardian.get(), actualCooldown);

        // 触发时回复最大生命值 10% × 件数
        player.heal(player.getMaxHealth() * 0.1f * count);

        // For 60 ticks after a trigger, incoming slowness is halved by the Applicable handler.
        player.getPersistentData().putLong("longnight_slow_resist_end", now + 60L);

        // The window restarts at zero, so a second trigger needs the full threshold again.
        player.getPersistentData().putFloat("longnight_damage_accum", 0);
        player.getPersistentData().putLong("longnight_damage_start", now);
    }

    private void onLongnightGuardianSlowResist(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (event.getEffectInstance().getEffect() != MobEffects.MOVEMENT_SLOWDOWN) return;

        long endTime = player.getPersistentData().getLong("longnight_slow_resist_end");
        if (player.level().getGameTime() >= endTime) return;

        if (player.getPersistentData().getBoolean("longnight_resisting")) return;

        int originalDuration = event.getEffectInstance().getDuration();
        // Integer division: 100 ticks become 50, and a 1-tick slowness becomes 0.
        int newDuration = originalDuration / 2;

        event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);

        // 标记防止重新施加的缓慢再次进入本处理
        player.getPersistentData().putBoolean("longnight_resisting", true);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, newDuration, event.getEffectInstance().getAmplifier(), false, false));
        player.getPersistentData().remove("longnight_resisting");
    }

    private void onIceMarkGripHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (target.isDeadOrDying()) return;

        int count = countCharmItems(player, Moditems.Ice_Mark_Grip.get());
        if (count == 0) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Ice_Mark_Grip.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (40 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Ice_Mark_Grip.get(), actualCooldown);

        Level level = target.level();
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY() + 0.5, target.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + 0.5, target.getZ(), 12, 0.3D, 0.3D, 0.3D, 0.02D);
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6F, 1.6F);
        }

        // The box spans 1 block each way around the target, so the target itself is hit too.
        AABB area = new AABB(target.getX() - 1.0D, target.getY() - 1.0D, target.getZ() - 1.0D, target.getX() + 1.0D, target.getY() + 1.0D, target.getZ() + 1.0D);
        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            if (entity instanceof Player && !isFriendlyFireEnabled(player.level())) continue;

            entity.invulnerableTime = 0;

            // 效果：造成 28 * 件数 的通用伤害
            entity.hurt(entity.damageSources().generic(), 28.0f * count);

            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, false, false));
        }
    }

}
