package com.alvirel.chimera;
import com.alvirel.chimera.item.Moditems;

import java.util.ArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.common.Mod;

/**
 * Entry class for the "chimera" mod. Per-player charm state is kept in the player's persistent
 * data as game-time end ticks and counters. A missing key reads as 0, so every timed buff counts
 * as expired until it is first set.
 */
@Mod("chimera")
public class Chimera {

    /**
     * Calculates the total critical hit chance bonus from all equipped charms.
     */
    public static float getCritChance(Player player) {
        int boxing = countCharmItems(player, Moditems.Boxing_Gloves.get());
        int thunder = countCharmItems(player, Moditems.Thunderclap_Brand.get());
        int cloud = countCharmItems(player, Moditems.Cloud_Piercer.get());
        int eternity = countCharmItems(player, Moditems.Eternity_Blade.get());
        int master = countCharmItems(player, Moditems.Master_Sword.get());
        int shadow = countCharmItems(player, Moditems.Shadow_Blade.get());
        int sun = countCharmItems(player, Moditems.Sunchaser.get());
        int dawn = countCharmItems(player, Moditems.Daybreaker_Of_Virtue.get());
        int shadowSleeve = countCharmItems(player, Moditems.Shadow_Sleeve_Arrow.get());
        int steadfast = countCharmItems(player, Moditems.Steadfast_Heart.get());
        int justice = countCharmItems(player, Moditems.Hand_Of_Justice.get());
        int radiantSteadfast = countCharmItems(player, Moditems.Radiant_Steadfast_Heart.get());
        int radiantJustice = countCharmItems(player, Moditems.Radiant_Hand_Of_Justice.get());

        // Each charm's count scales its bonus linearly, and the sum has no cap, so it can exceed
        // 1.0. Example: one Boxing Gloves and one Radiant Steadfast Heart give 0.08 + 0.40 = 0.48.
        return (float) ((boxing * 0.08f) + (thunder * 0.12f) + (cloud * 0.12f) + (eternity * 0.20f) + (master * 0.20f) + (shadow * 0.20f) + (sun * 0.15f) + (dawn * 0.15f) + (shadowSleeve * 0.20f) + (steadfast * 0.20f) + (justice * 0.20f) + (radiantSteadfast * 0.40f) + (radiantJustice * 0.40f));
    }

    /**
     * Solves for the original damage amount required to result in a specific final damage
     * after applying armor modifications.
     * Uses binary search over the vanilla armor formula.
     */
    public static float solveOriginalDamage(LivingEntity entity, DamageSource source, float targetFinalDamage, float targetArmor, float toughness) {
        // Zero or negative targets need no search and map straight to 0.
        if (targetFinalDamage <= 0) return 0;
        
        float low = 0;
        // The search assumes getDamageAfterAbsorb never decreases as input damage grows. The bound
        // is at least 100, or 20 times the target damage, whichever is larger.
        float high = Math.max(targetFinalDamage * 20.0f, 100.0f); // Upper bound guess
        
        // Check if high is sufficient
        float damageCap = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(entity, high, source, targetArmor, toughness);
        // If even the upper bound cannot reach the target, return the bound itself. The result
        // then falls short of the target rather than searching past it.
        if (damageCap < targetFinalDamage) {
            return high;
        }

        // Bisection method for 30 iterations
        for (int i = 0; i < 30; i++) {
            // 30 halvings shrink a width of 100 to about 1e-7, which is below float resolution at
            // these magnitudes.
            float mid = (low + high) / 2.0f;
            float resultDmg = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(entity, mid, source, targetArmor, toughness);
            
            if (resultDmg < targetFinalDamage) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2.0f;
    }

    // 圣剑 Atmanvarna
    private void onMasterSwordHit(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int master = countCharmItems(player, Moditems.Master_Sword.get());
        if (master == 0) return;

        // Check buff state
        long currentTime = player.level().getGameTime();
        long buffEndTime = player.getPersistentData().getLong("master_sword_buff_end");
        int level = player.getPersistentData().getInt("master_sword_strength_level");
        
        // The window is 60 ticks from the last hit, so steady hits keep stacking. A gap longer
        // than 3 seconds restarts at level 1. Level stays within 1..30, giving Strength amplifiers
        // 0..29.
        if (currentTime < buffEndTime) {
            // Buff active, increase level
            level = Math.min(level + 1, 30);
        } else {
            // Buff expired or new, reset to level 1
            level = 1;
        }
        
        // Update buff duration (3 seconds = 60 ticks)
        player.getPersistentData().putLong("master_sword_buff_end", currentTime + 60L);
        player.getPersistentData().putInt("master_sword_strength_level", level);
        
        // Apply effects
        // Speed II (amplifier = 1)
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
            net.minecraft.world.effect.MobEffects.MOVEMENT_SPEED,
            60, // 3 seconds
            1, // Speed II
            false,
            false
        ));
        
        // Strength I-XXX (amplifier = level - 1)
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
            net.minecraft.world.effect.MobEffects.DAMAGE_BOOST,
            60, // 3 seconds
            level - 1, // 0-based amplifier: level 1 = 0, level 2 = 1, etc.
            false,
            false
        ));
    }

    // 闪铸匕首 Sparkforged Dagger
    private void onSparkforgedDaggerHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (target.isDeadOrDying()) return;

        int sparkforged = countCharmItems(player, Moditems.Sparkforged_Dagger.get());
        if (sparkforged == 0) return;

        float baseBonus = 8.0f;
        float extraBonus = 0.0f;

        // Track attacks for Sparkforged
        int attackCount = player.getPersistentData().getInt("sparkforged_attack_count") + 1;
        player.getPersistentData().putInt("sparkforged_attack_count", attackCount);
        // The counter keeps growing while the lightning cooldown blocks a trigger. The first hit
        // after the cooldown then fires, and only a fire resets the count to 0.
        if (attackCount >= 3) {
            long currentTime = player.level().getGameTime();
            long lastLightningTime = player.getPersistentData().getLong("sparkforged_lightning_cooldown");
            
            // Check cooldown (1 second = 20 ticks)
            if (currentTime - lastLightningTime >= 20L) {
                player.getPersistentData().putLong("sparkforged_lightning_cooldown", currentTime);
                player.getPersistentData().putInt("sparkforged_attack_count", 0);
                // A hit that fires the lightning adds 8 + 28 = 36 damage in total.
                extraBonus += 28.0f;

                if (target.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(serverLevel);
                    if (bolt != null) {
                        bolt.moveTo(target.position());
                        // The bolt is only a visual, so the bonus damage above is the sole effect
                        // of the strike.
                        bolt.setVisualOnly(true);
                        serverLevel.addFreshEntity(bolt);
                    }
                }
            }
        }

        if (baseBonus + extraBonus > 0) {
            event.setAmount(event.getAmount() + baseBonus + extraBonus);
        }
    }

    // 影刃 Prospectus
    private void onShadowBladeHit(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int shadow = countCharmItems(player, Moditems.Shadow_Blade.get());
        if (shadow == 0) return;

        long currentTime = player.level().getGameTime();
        // Update refresh timer
        player.getPersistentData().putLong("shadow_blade_buff_end", currentTime + 60L);

        // 1. Attack Speed +20% of base
        var atkSpeedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        // Remove before adding so each hit replaces this id's modifier rather than stacking a
        // second copy. ADD_MULTIPLIED_BASE with 0.2 adds 20% of base: base 4.0 attack speed gains
        // 0.8.
        if (atkSpeedAttr != null) {
            net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "shadow_blade_storm_attack_speed");
            atkSpeedAttr.removeModifier(id);
            atkSpeedAttr.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                id, 0.2, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }

        // 2. Movement Speed +10%
        // We use MULTIPLIED_BASE to add 10% of base.
        var moveSpeedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (moveSpeedAttr != null) {
            net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "shadow_blade_storm_move_speed");
            moveSpeedAttr.removeModifier(id);
            moveSpeedAttr.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                id, 0.1, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }
    
    /**
     * Runs every server tick once the end time has passed, including for players who never had the
     * buff. It strips both modifiers the hit handler adds.
     */
    private void onShadowBladeTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        
        long currentTime = player.level().getGameTime();
        long endTime = player.getPersistentData().getLong("shadow_blade_buff_end");
        
        // Active if time < endTime
        if (currentTime < endTime) return;
        
        // Clean up expired buff
        var atkSpeedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        if (atkSpeedAttr != null) {
            atkSpeedAttr.removeModifier(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "shadow_blade_storm_attack_speed"));
        }
        var moveSpeedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (moveSpeedAttr != null) {
            moveSpeedAttr.removeModifier(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "shadow_blade_storm_move_speed"));
        }
    }

    // 恶灾 Axe Of Torment
    private void onAxeOfTormentHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int axeCount = countCharmItems(player, Moditems.Axe_Of_Torment.get());
        if (axeCount == 0) return;
        
        double armor = target.getAttributeValue(Attributes.ARMOR);
        if (armor <= 0) return;
        
        // Armor Penetration logic
        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float incomingDamage = event.getAmount();
        
        // Flat armor ignored per hit, independent of how many Axe charms are counted. Armor and
        // toughness are read fresh on each hit.
        float reduction = 13.5f;
        double effectiveArmor = Math.max(0, armor - reduction);
        
        float targetDamage = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
            target, incomingDamage, event.getSource(), (float) effectiveArmor, (float) toughness
        );
        
        // Solve for the raw amount that, after the vanilla armor step runs with the target's real
        // armor, gives the same damage as the reduced armor would. Example: with armor 10, the
        // 13.5 reduction clamps effective armor to 0. The hit then lands as if unarmored.
        float correctedAmount = solveOriginalDamage(
            target, event.getSource(), targetDamage, (float) armor, (float) toughness
        );
        
        // This replaces the amount, so it discards any armor-related scaling a handler placed
        // earlier. A later handler that scales the amount acts on the corrected value.
        event.setAmount(correctedAmount);
    }
    
    // 制裁 Fell The Mighty
    private void onFellTheMightyHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        
        int fellCount = countCharmItems(player, Moditems.Fell_The_Mighty.get());
        if (fellCount == 0) return;
        
        float maxHealth = target.getMaxHealth();
        // Triggers only strictly below half health. Example: at max 40, health 20 gets no bonus
        // and 19.5 gets 30% more.
        if (target.getHealth() >= maxHealth * 0.50f) return;
        
        // Triggered
        event.setAmount(event.getAmount() * 1.30f);
    }
    
    // 逐日者 Sunchaser
    private void onSunchaserTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("sunchaser_buff_end");
        
        if (currentTime < buffEnd) return; // Still active
        
        // Remove modifiers
        var rangeAttr = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (rangeAttr != null) rangeAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "sunchaser_chase_range"));
        
        var speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "sunchaser_chase_speed"));
    }

    // 逐风者 Windchaser
    private void onWindchaserHit(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int windchaser = countCharmItems(player, Moditems.Windchaser.get());
        if (windchaser == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("windchaser_buff_end");
        int stacks = player.getPersistentData().getInt("windchaser_stacks");

        // Stacks stay within 1..5. Each hit refreshes the 60-tick window.
        if (currentTime < buffEnd) {
            // Active, increase stacks
            stacks = Math.min(stacks + 1, 5);
        } else {
            // Expired or new, reset to 1
            stacks = 1;
        }

        player.getPersistentData().putLong("windchaser_buff_end", currentTime + 60L);
        player.getPersistentData().putInt("windchaser_stacks", stacks);

        updateWindchaserModifiers(player, stacks);
    }

    private void onWindchaserTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("windchaser_buff_end");

        if (currentTime < buffEnd) return; // Still active

        // Remove modifiers
        updateWindchaserModifiers(player, 0);
        // Clearing stacks keeps the damage handler from reading stale stacks after the buff
        // expires.
        player.getPersistentData().putInt("windchaser_stacks", 0);
    }

    // 逐风者 Windchaser Damage Bonus
    private void onWindchaserDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        int windchaser = countCharmItems(player, Moditems.Windchaser.get());
        if (windchaser == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("windchaser_buff_end");
        if (currentTime >= buffEnd) return; // Buff expired

        int stacks = player.getPersistentData().getInt("windchaser_stacks");
        if (stacks <= 0) return;

        // +2% Damage per stack
        float multiplier = 1.0f + (stacks * 0.02f);
        event.setAmount(event.getAmount() * multiplier);
    }

    /**
     * stacks of 0 or less only removes the modifiers. Otherwise each stat gains 2% of base per
     * stack, up to 10% at 5 stacks.
     */
    private void updateWindchaserModifiers(Player player, int stacks) {
        // Attack Speed +2% per stack
        var atkSpeedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        if (atkSpeedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "windchaser_dynamic_attack_speed");
            atkSpeedAttr.removeModifier(id);
            if (stacks > 0) {
                atkSpeedAttr.addTransientModifier(new AttributeModifier(
                    id, stacks * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }

        // Move Speed +2% per stack
        var moveSpeedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (moveSpeedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "windchaser_dynamic_move_speed");
            moveSpeedAttr.removeModifier(id);
            if (stacks > 0) {
                moveSpeedAttr.addTransientModifier(new AttributeModifier(
                    id, stacks * 0.02, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    // 影袖箭 Shadow Sleeve Arrow
    private void onShadowSleeveArrowTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("shadow_sleeve_arrow_buff_end");

        if (currentTime < buffEnd) {
            // Active Heal: every second (20 ticks) heal 13 + 6% of max health
            if (player.tickCount % 20 == 0) {
                float healAmount = 13.0f + (player.getMaxHealth() * 0.06f);
                player.heal(healAmount);
            }
        } else {
            // End
            var speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speedAttr != null) {
                speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "shadow_sleeve_arrow_traceless_speed"));
            }
        }
    }
    
    // 微光铠甲 Splendor
    private void onSplendorTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("splendor_moon_guard_end");
        
        if (currentTime < buffEnd) return; 
        
        // Remove immobile
        var speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "splendor_moon_guard_immobile"));
    }
    
    private void onSplendorAttack(net.neoforged.neoforge.event.entity.player.AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("splendor_moon_guard_end");
        
        // While Moon Guard is active, the player's own melee attacks are cancelled.
        if (currentTime < buffEnd) {
            event.setCanceled(true);
        }
    }
    
    private void onSplendorEffect(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("splendor_moon_guard_end");
        
        if (currentTime >= buffEnd) return;
        
        // Only HARMFUL effects are refused during Moon Guard. Beneficial and neutral effects still
        // apply.
        if (event.getEffectInstance().getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
            event.setResult(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
    
    // 烈曜制裁 Blazing Dominator
    private void onBlazingDominatorTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // Check every 5 ticks.
        if (player.tickCount % 5 != 0) return;

        int count = countCharmItems(player, Moditems.Blazing_Dominator.get());
        if (count == 0) return;

        // 1. Check Buff Status (Duration & Movement Modifier)
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("blazing_dominator_buff_end");
        
        // Active if time < end
        boolean isActive = currentTime < buffEnd;
        
        // If expired, remove modifier.
        if (!isActive && buffEnd > 0) { // buffEnd > 0 means the buff was triggered and not yet cleaned up
             var speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
             if (speedAttr != null) {
                 speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "blazing_dominator_shield_speed"));
             }
             // Reset buffEnd to 0 so we don't check again until next trigger
             player.getPersistentData().putLong("blazing_dominator_buff_end", 0);
        }

        // 2. Trigger Check (HP < 30%)
        if (player.getHealth() >= player.getMaxHealth() * 0.3f) return;
        
        // 3. Cooldown Check
        if (player.getCooldowns().isOnCooldown(Moditems.Blazing_Dominator.get())) return;
        
        // Trigger!
        triggerBlazingShield(player);
    }

    private void triggerBlazingShield(Player player) {
        long currentTime = player.level().getGameTime();
        
        // Remove all negative effects
        java.util.List<MobEffectInstance> activeEffects = new ArrayList<>(player.getActiveEffects());
        for (MobEffectInstance effect : activeEffects) {
             if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                 player.removeEffect(effect.getEffect());
             }
        }
        
        // Shield amount: 50 + 7.5% of max health
        float shieldAmount = (player.getMaxHealth() * 0.075f)+50;
        int amplifier = 0;

        // Vanilla Absorption grants 4 health per level, so rounding up never gives less than the
        // computed shield. Example: max health 20 gives 51.5, ceil(12.875) = 13, amplifier 12, for
        // 52 absorption.
        amplifier = (int) Math.ceil(shieldAmount / 4.0) - 1;
        if (amplifier < 0) amplifier = 0;
        
        // Apply Absorption
        player.addEffect(new MobEffectInstance(
            MobEffects.ABSORPTION, 
            80, // 4 seconds
            amplifier, 
            false, 
            false
        ));

        // Apply Movement Modifier (Persistent until Tick cleans it)
        var speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "blazing_dominator_shield_speed");
            speedAttr.removeModifier(id); // Clear old
            speedAttr.addTransientModifier(new AttributeModifier(
                id, 0.3, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        
        // Set End Time
        player.getPersistentData().putLong("blazing_dominator_buff_end", currentTime + 80L);

        // Apply Cooldown (90s = 1800 ticks)
        float cdr = getCooldownReduction(player);
        // Cooldown reduction scales the 1800-tick base. Example: a reduction of 0.25 gives 1350
        // ticks. The cast to int truncates any fraction.
        int cooldownTicks = (int)(1800 * (1.0f - cdr));
        player.getCooldowns().addCooldown(Moditems.Blazing_Dominator.get(), cooldownTicks);
    }
    
    private void onBlazingDominatorClearEffect(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable event) {
    }

    // 检验之流 Twilight Stream
    private void onTwilightStreamHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Twilight_Stream.get());
        if (count == 0) return;

        // 1. Add Purification Effect
        MobEffectInstance current = target.getEffect(ModEffects.PURIFICATION);
        // Purification's amplifier stores layers minus one, so no effect means 0 layers.
        int currentLayers = (current == null) ? 0 : current.getAmplifier() + 1;
        // Layers cap at 6. Each hit also refreshes the 80-tick duration.
        int newLayers = Math.min(currentLayers + 1, 6);
        
        // Duration 80 ticks (4s)
        target.addEffect(new MobEffectInstance(ModEffects.PURIFICATION, 80, newLayers - 1, false, false));

        // 2. Armor Penetration Logic
        // -4 Armor * Layers
        
        double armor = target.getAttributeValue(Attributes.ARMOR);
        // The layer is added above this check, so targets with no armor still gain stacks.
        if (armor <= 0) return;

        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float incomingDamage = event.getAmount();
        
        // Each Purification layer ignores 4 armor, so the full 6 layers ignore 24.
        double reduction = newLayers * 4.0;
        
        double effectiveArmor = Math.max(0, armor - reduction);
        
        float targetDamage = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
            target, incomingDamage, event.getSource(), (float) effectiveArmor, (float) toughness
        );
        
        // Same correction as the Axe, using the Purification reduction instead of a flat one.
        float correctedAmount = solveOriginalDamage(
            target, event.getSource(), targetDamage, (float) armor, (float) toughness
        );
        
        event.setAmount(correctedAmount);
    }
}
