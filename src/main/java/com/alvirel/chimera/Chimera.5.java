package com.alvirel.chimera;

import com.alvirel.chimera.item.Moditems;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Event handlers for charm items, which apply damage, healing, effects and cooldowns based on
 * how many matching charms a player carries.
 */
@Mod("chimera")
public class Chimera {

    private void onGoldenBladeHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        // getEntity is the responsible entity, so hits from projectiles the player fired also
        // count.
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        // Self-inflicted damage is ignored.
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        int count = countCharmItems(player, Moditems.Golden_Blade.get());
        if (count == 0) {
            return;
        }
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("golden_blade_buff_end");
        int stacks = player.getPersistentData().getInt("golden_blade_stacks");

        // Stored keys that are missing read as 0, so a fresh player starts expired with no stacks.
        // An expired window starts the chain again from zero instead of keeping old stacks.
        if (currentTime >= buffEnd) {
            stacks = 0;
        }

        // At full stacks, add bonus damage at most once per second
        if (stacks >= 2) {
            long lastBonus = player.getPersistentData().getLong("golden_blade_bonus_cooldown");
            if (currentTime - lastBonus >= 20L) {
                player.getPersistentData().putLong("golden_blade_bonus_cooldown", currentTime);
                float bonusDamage = (float) (player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.3);
                event.setAmount(event.getAmount() + bonusDamage);
            }
        }

        stacks = Math.min(stacks + 1, 2);
        player.getPersistentData().putInt("golden_blade_stacks", stacks);
        player.getPersistentData().putLong("golden_blade_buff_end", currentTime + 100L);

        updateGoldenBladeModifiers(player, stacks);
    }

    private void onGoldenBladeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("golden_blade_buff_end");

        if (currentTime < buffEnd) {
            return;
        }

        int stacks = player.getPersistentData().getInt("golden_blade_stacks");
        // This return leaves the attribute untouched on every tick after the stacks are already
        // cleared.
        if (stacks == 0) {
            return;
        }

        player.getPersistentData().putInt("golden_blade_stacks", 0);
        updateGoldenBladeModifiers(player, 0);
    }

    private void updateGoldenBladeModifiers(Player player, int stacks) {
        AttributeInstance attackSpeedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "golden_blade_holy_sword_attack_speed");

            // Removing before adding keeps a single modifier under this id. Passing 0 stacks only
            // removes it.
            attackSpeedAttr.removeModifier(id);

            if (stacks > 0) {
                attackSpeedAttr.addTransientModifier(new AttributeModifier(
                        id,
                        stacks * 0.1,
                        AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
            }
        }
    }

    private void onNightmaresFangHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        int count = countCharmItems(player, Moditems.Nightmares_Fang.get());
        if (count == 0) {
            return;
        }
        target.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
    }

    private void onHolyGrailTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Holy_Grail.get());
        if (count == 0) {
            return;
        }

        // Runs once per second. Tick 0 is skipped because 0 % 20 is also 0.
        if (player.tickCount == 0 || player.tickCount % 20 != 0) {
            return;
        }

        FoodData foodData = player.getFoodData();
        // Fullness is read before this second's food is added, so the doubled heal needs food
        // already at 20.
        boolean wasFull = foodData.getFoodLevel() >= 20;

        // Fractional food is accumulated and added once it reaches a whole point
        float foodAccum = player.getPersistentData().getFloat("holy_grail_food_accum");
        // For one charm, 0.3 per second means four seconds reach 1.2: one point is added and 0.2
        // is carried over. The carry is kept even when the food level is capped at 20.
        foodAccum += 0.3F * count;
        if (foodAccum >= 1.0f) {
            int toAdd = (int) foodAccum;
            foodAccum -= toAdd;
            int newLevel = Math.min(foodData.getFoodLevel() + toAdd, 20);
            foodData.setFoodLevel(newLevel);
        }
        player.getPersistentData().putFloat("holy_grail_food_accum", foodAccum);

        float maxHealth = player.getMaxHealth();
        // With 20 max health and one charm, this heals 0.2 per second when full and 0.1 otherwise.
        float healAmount = wasFull ?
                maxHealth * 0.01F * count :
                maxHealth * 0.005F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    private void onScepterOfReverberationHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        int count = countCharmItems(player, Moditems.Scepter_Of_Reverberation.get());
        if (count == 0) {
            return;
        }
        if (player.getCooldowns().isOnCooldown(Moditems.Scepter_Of_Reverberation.get())) {
            return;
        }

        float reduction = getCooldownReduction(player);
        // The base of 100 ticks is scaled and truncated. A reduction of 0.25 gives 75 ticks.
        int actualCooldown = (int) (100.0F * (1 - reduction));
        player.getCooldowns().addCooldown(Moditems.Scepter_Of_Reverberation.get(), actualCooldown);

        Level level = target.level();
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY() + 0.5, target.getZ(),
                    1, 0, 0, 0, 0);
            serverLevel.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + 0.5, target.getZ(),
                    12, 0.3, 0.3, 0.3, 0.02);
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6F, 1.4F);
        }

        AABB area = new AABB(
                target.getX() - 1.0,
                target.getY() - 1.0,
                target.getZ() - 1.0,
                target.getX() + 1.0,
                target.getY() + 1.0,
                target.getZ() + 1.0
        );
        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) {
                continue;
            }
            if (entity instanceof Player && !isFriendlyFireEnabled(player.level())) {
                continue;
            }

            // Clearing invulnerableTime lets this hit land even though the target was just struck.
            // The box is centred on the target and does not exclude it, so the target takes the 28
            // as well. A generic source has no attacking entity, so this damage does not trigger
            // the player-hit handlers again.
            entity.invulnerableTime = 0;
            entity.hurt(entity.damageSources().generic(),
                    28.0F);
        }
    }

    private void onMaskOfAgonyHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        // The damage is already applied here, so this check skips targets the hit has just killed.
        if (target.isDeadOrDying()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Mask_Of_Agony.get());
        if (count == 0) {
            return;
        }

        target.addEffect(new MobEffectInstance(ModEffects.AGONY,
                80, 0, false, false));
    }

    private void onStaveOfSorceryHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Stave_Of_Sorcery.get());
        if (count == 0) {
            return;
        }

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("stave_of_sorcery_buff_end");
        int strengthLevel = player.getPersistentData().getInt("stave_of_sorcery_strength_level");

        if (currentTime < buffEnd) {
            strengthLevel = Math.min(strengthLevel + 1, 15);
        } else {
            strengthLevel = 1;
        }

        player.getPersistentData().putLong("stave_of_sorcery_buff_end",
                currentTime + 60L);
        player.getPersistentData().putInt("stave_of_sorcery_strength_level", strengthLevel);

        // Amplifier 1 is Speed II. Both effects are renewed for 60 ticks on each hit.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                60, 1, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST,
                60, strengthLevel - 1, false, false));
    }

    private void onProphecyOfTimeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Prophecy_Of_Time.get());
        if (count == 0) {
            return;
        }

        int currentLevel = player.experienceLevel;
        // This check skips the reward on the first tick, when no level is stored yet. Without it,
        // getInt would return 0 and any player above level 0 would be rewarded on first sight.
        boolean hasRecord = player.getPersistentData().contains("prophecy_last_level");
        int lastLevel = player.getPersistentData().getInt("prophecy_last_level");

        // Several levels gained within one tick give a single reward. The stored level also
        // follows drops, so levelling back up after spending levels rewards again.
        if (hasRecord && currentLevel > lastLevel) {
            heroReward(player, count);
        }

        player.getPersistentData().putInt("prophecy_last_level", currentLevel);

        // At level 30 or above, a reward is granted each time the item cooldown runs out
        if (currentLevel >= 30) {
            boolean cycleActive = player.getPersistentData().getBoolean("prophecy_cycle_active");
            // Reaching level 30 only starts the 900-tick (45 s) cooldown. The first cycle reward
            // comes when that cooldown runs out.
            if (!cycleActive) {
                player.getPersistentData().putBoolean("prophecy_cycle_active", true);
                player.getCooldowns().addCooldown(Moditems.Prophecy_Of_Time.get(),
                        900);
            } else {
                if (!player.getCooldowns().isOnCooldown(Moditems.Prophecy_Of_Time.get())) {
                    heroReward(player, count);
                    player.getCooldowns().addCooldown(Moditems.Prophecy_Of_Time.get(),
                            900);
                }
            }
        } else {
            // Dropping below 30 ends the cycle and clears the cooldown, so returning to 30 waits a
            // full 900 ticks again.
            if (player.getPersistentData().getBoolean("prophecy_cycle_active")) {
                player.getPersistentData().putBoolean("prophecy_cycle_active", false);
                player.getCooldowns().removeCooldown(Moditems.Prophecy_Of_Time.get());
            }
        }
    }

    private void heroReward(Player player, int count) {
        float healAmount = player.getMaxHealth() * 0.2F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
        FoodData foodData = player.getFoodData();
        // Adds 4 food per charm, capped at the maximum of 20.
        int foodToAdd = Math.round(4.0F * count);
        int newFood = Math.min(foodData.getFoodLevel() + foodToAdd, 20);
        foodData.setFoodLevel(newFood);
    }

    private void onBreakthroughRobeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }

        if (player.tickCount % 20 != 0) {
            return;
        }

        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {
            return;
        }

        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath(
                "chimera", "breakthrough_robe_silk_attack_damage");
        // The modifier is removed before the charm count is checked, so the bonus disappears
        // within a second of the charm leaving the inventory. The bonus is also rebuilt when max
        // health changes.
        attackAttr.removeModifier(passiveId);

        int count = countCharmItems(player, Moditems.Breakthrough_Robe.get());
        if (count == 0) {
            return;
        }

        double maxHp = player.getMaxHealth();
        // 2% of max health per charm, capped at 100 per charm. With 40 max health this adds 0.8.
        // The higher attack value also raises the Tome of Wisdom steps.
        double bonus = Math.min(maxHp * 0.02,
                100.0) * count;

        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId,
                    bonus,
                    AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    private void onTomeOfWisdomDealtDamage(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Tome_Of_Wisdom.get());
        if (count == 0) {
            return;
        }

        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // One step per full 10 attack damage. For example, 25 attack gives 2 steps, which is +1%
        // per charm. This bonus has no cap.
        int steps = (int) Math.floor(attack / 10.0);
        if (steps <= 0) {
            return;
        }

        float bonus = steps * 0.005F * count;
        event.setAmount(event.getAmount() * (1 + bonus));
    }

    private void onTomeOfWisdomTakeDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Tome_Of_Wisdom.get());
        if (count == 0) {
            return;
        }

        double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        int steps = (int) Math.floor(attack / 10.0);
        if (steps <= 0) {
            return;
        }

        float reduction = steps * 0.005F * count;
        // Reduction is capped at 90%, so some damage always gets through.
        reduction = Math.min(reduction, 0.9f);
        event.setAmount(event.getAmount() * (1 - reduction));
    }

    private void onFrostStaffHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        int count = countCharmItems(player, Moditems.Frost_Staff.get());
        if (count == 0) {
            return;
        }

        target.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN,
                40,
                0,
                false,
                false
        ));

        // Slowness is applied on every hit. Only the flat 15 per charm waits on the 60-tick
        // cooldown, and that cooldown is not scaled by the reduction.
        if (!player.getCooldowns().isOnCooldown(Moditems.Frost_Staff.get())) {
            player.getCooldowns().addCooldown(Moditems.Frost_Staff.get(),
                    60);
            event.setAmount(event.getAmount() + 15.0F * count);
        }
    }

    private void onSpikemailReflect(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        long currentTime = player.level().getGameTime();
        long reflectEnd = player.getPersistentData().getLong("spikemail_reflect_end");
        // Reflection only works before the stored end time. Missing, the key reads 0, so nothing
        // is reflected until that time is set.
        if (currentTime >= reflectEnd) {
            return;
        }

        int count = countCharmItems(player, Moditems.Spikemail.get());
        if (count == 0) {
            return;
        }

        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }
        if (attacker == player) {
            return;
        }

        // getNewDamage is the damage after the player's own reductions. For example, 10 damage
        // with two charms reflects 7. The magic source has no attacker, so a reflecting attacker
        // cannot bounce the damage back.
        float reflectDamage = event.getNewDamage() * 0.35F * count;
        if (reflectDamage > 0) {
            attacker.invulnerableTime = 0;
            attacker.hurt(attacker.damageSources().magic(), reflectDamage);
        }
    }

    private void onBloodRageHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        if (target.isDeadOrDying()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Blood_Rage.get());
        if (count == 0) {
            return;
        }

        long currentTime = player.level().getGameTime();
        long lastHit = player.getPersistentData().getLong("blood_rage_passive_cooldown");
        if (currentTime - lastHit < 20L) {
            return;
        }

        // The timestamp is stored before the bonus is applied, so at most one bonus lands per 20
        // ticks.
        player.getPersistentData().putLong("blood_rage_passive_cooldown", currentTime);

        // Below half health the bonus ratio doubles
        float maxHealth = player.getMaxHealth();
        float ratio = player.getHealth() < maxHealth * 0.5f ?
                0.03F :
                0.015F;
        // With 20 max health below 10 health, this adds 0.6 per charm.
        float bonusDamage = maxHealth * ratio * count;
        event.setAmount(event.getAmount() + bonusDamage);
    }

    private void onFrostImpactDebuff(MobEffectEvent.Added event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        // Only harmful effects count. The 20-tick throttle stops a burst of effects from
        // refreshing the shield each time.
        if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) {
            return;
        }

        int count = countCharmItems(player, Moditems.Frost_Impact.get());
        if (count == 0) {
            return;
        }

        long currentTime = player.level().getGameTime();
        long lastTime = player.getPersistentData().getLong("frost_impact_shield_cooldown");
        if (currentTime - lastTime < 20L) {
            return;
        }

        player.getPersistentData().putLong("frost_impact_shield_cooldown", currentTime);

        // Each absorption amplifier level grants 4 points of absorption
        float absorptionAmount = player.getHealth() *
                0.1F * count;
        // Rounds up to whole amplifier levels with a minimum of 4 points. With 20 health and one
        // charm, 2.0 gives amplifier 0, worth 4 points. With 60 health and two charms, 12.0 gives
        // amplifier 2.
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        if (amplifier < 0) {
            amplifier = 0;
        }
        player.addEffect(new MobEffectInstance(
                MobEffects.ABSORPTION,
                100,
                amplifier,
                false,
                false
        ));
    }

    private void onDragonsRageHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        if (target.isDeadOrDying()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Dragons_Rage.get());
        if (count == 0) {
            return;
        }

        if (player.getCooldowns().isOnCooldown(Moditems.Dragons_Rage.get())) {
            return;
        }

        float reduction = getCooldownReduction(player);
        // 60 ticks, scaled by the same reduction as the Scepter.
        int actualCooldown = (int) (60.0F * (1 - reduction));
        player.getCooldowns().addCooldown(Moditems.Dragons_Rage.get(), actualCooldown);

        // 5.5% of max health per charm. With 40 max health this adds 2.2 and heals 1.1.
        float bonusDamage = player.getMaxHealth() * 0.055F * count;
        event.setAmount(event.getAmount() + bonusDamage);

        float healAmount = bonusDamage * 0.5F;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    private void onRedLotusCapeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Red_Lotus_Cape.get());
        if (count == 0) {
            return;
        }

        if (player.tickCount == 0 || player.tickCount % 20 != 0) {
            return;
        }

        float damage = player.getMaxHealth() * 0.015F * count;

        // The box is 4 blocks on each side, centred on the player's position.
        AABB area = new AABB(
                player.getX() - 2.0,
                player.getY() - 2.0,
                player.getZ() - 2.0,
                player.getX() + 2.0,
                player.getY() + 2.0,
                player.getZ() + 2.0
        );

        List<LivingEntity> nearbyEntities = player.level().getEntitiesOfClass(
                LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) {
                continue;
            }
            if (entity instanceof Player && !isFriendlyFireEnabled(player.level())) {
                continue;
            }
            // Clearing invulnerableTime lets the aura damage land even on entities hurt recently.
            // The magic source has no attacker, so the hit handlers do not run for it.
            entity.invulnerableTime = 0;
            entity.hurt(entity.damageSources().magic(), damage);
            entity.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
        }
    }

    private void onOverlordsPlatemailHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        long currentTime = player.level().getGameTime();
        // The time is recorded whether or not the charm is held, so it is already current when the
        // charm is picked up.
        player.getPersistentData().putLong("overlords_platemail_last_hurt", currentTime);
    }

    private void onOverlordsPlatemailTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Overlords_Platemail.get());
        if (count == 0) {
            return;
        }

        if (player.tickCount == 0 || player.tickCount % 20 != 0) {
            return;
        }

        // Heals more when the player has not been hurt for two seconds
        long currentTime = player.level().getGameTime();
        long lastHurt = player.getPersistentData().getLong("overlords_platemail_last_hurt");
        // A missing timestamp reads 0, so a player never hurt counts as safe. With 20 max health
        // this heals 0.2 per second per charm when safe.
        boolean safe = (currentTime - lastHurt) >= 40L;

        float ratio = safe ?
                0.01F :
                0.005F;
        float healAmount = player.getMaxHealth() * ratio * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }
}
