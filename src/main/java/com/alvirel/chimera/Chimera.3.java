package com.alvirel.chimera;
import com.alvirel.chimera.item.Moditems;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Server-side event handlers for the charm, feet and hunting items. Every tick handler returns
 * early on the client.
 */
@Mod("chimera")
public class Chimera {

    private void onBootsOfDeftnessTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        boolean hasBoots = false;
        var curiosOpt = top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
        if (!curiosOpt.isEmpty()) {
            var handlerOpt = curiosOpt.get().getStacksHandler("feet");
            if (!handlerOpt.isEmpty()) {
                var stacks = handlerOpt.get().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (stacks.getStackInSlot(i).is(Moditems.Boots_Of_Deftness.get())) {
                        hasBoots = true;
                        break;
                    }
                }
            }
        }

        net.minecraft.world.entity.ai.attributes.AttributeInstance speedAttr = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        if (speedAttr == null) return;

        net.minecraft.resources.ResourceLocation passiveId = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "boots_of_deftness_passive");

        if (!hasBoots) {
            // Taking the boots off clears both the modifier and the stored state, so putting them
            // back on starts the 60-tick wait again.
            speedAttr.removeModifier(passiveId);
            player.getPersistentData().putInt("chimera_deftness_sprint_ticks", 0);
            player.getPersistentData().putBoolean("chimera_deftness_active", false);
            return;
        }

        boolean isSprinting = player.isSprinting();
        // Only consecutive sprinting ticks count; any tick without sprinting resets the counter
        // and drops the bonus at once.
        int sprintTicks = player.getPersistentData().getInt("chimera_deftness_sprint_ticks");
        boolean currentlyActive = player.getPersistentData().getBoolean("chimera_deftness_active");

        if (isSprinting) {
            sprintTicks++;
        } else {
            sprintTicks = 0;
            if (currentlyActive) {
                speedAttr.removeModifier(passiveId);
                currentlyActive = false;
                player.getPersistentData().putBoolean("chimera_deftness_active", false);
            }
        }

        // 持续冲刺 3 秒（60 tick）后激活 +35% 移动速度
        if (sprintTicks >= 60 && !currentlyActive) {
            // ADD_MULTIPLIED_BASE adds 35% of base speed, not of the already modified value.
            speedAttr.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    passiveId,
                    0.35,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
            currentlyActive = true;
            player.getPersistentData().putBoolean("chimera_deftness_active", true);
        }

        // 激活时每 3 tick 生成 8 个黄色粒子
        if (currentlyActive && player.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            if (player.tickCount % 3 == 0) {
                serverLevel.sendParticles(
                        new net.minecraft.core.particles.DustParticleOptions(
                                new org.joml.Vector3f(1.0f, 1.0f, 0.0f), // RGB 黄色
                                1.0f // 尺寸 1.0
                        ),
                        player.getX(),
                        player.getY() + 0.1,
                        player.getZ(),
                        8, // 数量 8
                        0.3, // 水平扩散
                        0.05, // 垂直扩散
                        0.3, // 水平扩散
                        0.02 // 速度
                );
            }
        }

        player.getPersistentData().putInt("chimera_deftness_sprint_ticks", sprintTicks);
    }

    private void onGuerrillaMacheteHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        // Damage a player deals to itself never marks itself.
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        // Machete and Patrol Axe share this mark; one of either is enough, and extra copies change
        // nothing.
        int count = countCharmItems(player, Moditems.Guerrilla_Machete.get())
                + countCharmItems(player, Moditems.Patrol_Axe.get());
        if (count == 0) return;

        if (event.getEntity() instanceof LivingEntity target) {
            // This mark lasts 2 s with no particles. It is reapplied on each hit, so constant hits
            // keep it up.
            target.addEffect(new MobEffectInstance(ModEffects.GUERRILLA_HUNTING, 40, 0, false, false));
        }
    }

    private void onGuerrillaMacheteKill(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.level().isClientSide()) return;
        if (!(dead.level() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;

        LivingEntity killer = dead.getKillCredit();
        if (killer == null) return;

        // Only a player killer earns stacks. The killer and every other player within 3 blocks of
        // the killer are rewarded; non-player killers reward no one.
        for (net.minecraft.server.level.ServerPlayer player : serverLevel.getServer().getPlayerList().getPlayers()) {
            // distanceTo has no meaning across dimensions, so players in another level are
            // skipped.
            if (player.level() != dead.level()) continue;

            boolean shouldReward = false;
            if (player == killer) {
                shouldReward = true;
            } else if (killer instanceof Player) {
                if (player.distanceTo(killer) <= 3.0) shouldReward = true;
            }

            if (!shouldReward) continue;

            var curiosOpt = top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
            if (curiosOpt.isEmpty()) continue;
            var handlerOpt = curiosOpt.get().getStacksHandler("charm");
            if (handlerOpt.isEmpty()) continue;
            var stacks = handlerOpt.get().getStacks();

            // Every matching charm in the slots counts up on its own, so duplicates each gain a
            // stack. Rune Sword, Greed's Bite and Giant's Grip cap at 25; the others cap at 15.
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);

                // 判断狩猎饰品及其最大层数上限
                boolean is25Layer = stack.is(Moditems.Rune_Sword.get())
                        || stack.is(Moditems.Greeds_Bite.get())
                        || stack.is(Moditems.Giants_Grip.get());
                boolean isOtherHunter = stack.is(Moditems.Guerrilla_Machete.get())
                        || stack.is(Moditems.Chasing_Blade.get())
                        || stack.is(Moditems.Patrol_Axe.get());

                if (is25Layer || isOtherHunter) {
                    int current = stack.getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
                    int max = is25Layer ? 25 : 15;
                    if (current < max) {
                        stack.set(ModDataComponents.KILL_STACKS.get(), current + 1);
                    }
                }
            }
        }
    }

    private void onChasingBladeHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int count = countCharmItems(player, Moditems.Chasing_Blade.get());
        if (count == 0) return;

        if (event.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(ModEffects.CHASING_HUNTING, 40, 0, false, false));
        }
    }

    private void onHonorGuardTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        int count = countCharmItems(player, Moditems.Honor_Guard.get());
        if (count == 0) return;

        // This fires every 100 ticks and skips tick 0.
        if (player.tickCount == 0 || player.tickCount % 100 != 0) return;

        // 自身回血：每个效果为 0.4%
        float selfHeal = player.getMaxHealth() * 0.004f * count;
        if (selfHeal > 0) {
            player.heal(selfHeal);
        }

        // 周围盟友回血：每个效果 0.2%，范围3格
        float allyHeal = player.getMaxHealth() * 0.002f * count;
        if (allyHeal > 0) {
            // inflate(3.0) makes a box, so corner allies farther than 3 blocks are still reached.
            // The player's own box is in the list and is skipped below.
            var nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0));
            for (Player ally : nearbyPlayers) {
                if (ally != player) {
                    ally.heal(allyHeal);
                }
            }
        }
    }

    private void onExtremeShadowTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        int count = countCharmItems(player, Moditems.Extreme_Shadow.get());
        if (count == 0) return;

        if (player.tickCount == 0 || player.tickCount % 100 != 0) return;

        // 自身饱食度+10
        var foodData = player.getFoodData();
        // This is not scaled by copy count. Food is capped at the vanilla maximum of 20.
        int newValue = Math.min(foodData.getFoodLevel() + 10, 20);
        foodData.setFoodLevel(newValue);

        // 周围盟友：饱食度+5 + 速度II
        var nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0));
        for (Player ally : nearbyPlayers) {
            if (ally != player) {
                var allyFood = ally.getFoodData();
                int allyNew = Math.min(allyFood.getFoodLevel() + 5, 20);
                allyFood.setFoodLevel(allyNew);
                // 200 ticks is longer than the 100-tick interval, so the speed stays on while the
                // ally keeps within range.
                ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 1, false, false));
            }
        }
    }

    private void onCrimsonShadowTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        int count = countCharmItems(player, Moditems.Crimson_Shadow_Radiance.get());
        if (count == 0) return;

        if (player.tickCount == 0 || player.tickCount % 100 != 0) return;

        // 自身饱食度+15
        var foodData = player.getFoodData();
        int newValue = Math.min(foodData.getFoodLevel() + 15, 20);
        foodData.setFoodLevel(newValue);

        // 周围盟友：饱食度+7 + 速度IV + 抗性I
        var nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0));
        for (Player ally : nearbyPlayers) {
            if (ally != player) {
                var allyFood = ally.getFoodData();
                int allyNew = Math.min(allyFood.getFoodLevel() + 7, 20);
                allyFood.setFoodLevel(allyNew);
                // Amplifier 3 is level IV and amplifier 0 is level I.
                ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 3, false, false));
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, false));
            }
        }
    }

    private void onArmorPenetrationHit(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int starbreakerCount = countCharmItems(player, Moditems.Starbreaker.get());
        int daybreakerCount = countCharmItems(player, Moditems.Daybreaker_Of_Virtue.get());
        int voidStaffCount = countCharmItems(player, Moditems.Void_Staff.get());
        int breakthroughCount = countCharmItems(player, Moditems.Breakthrough_Robe.get());

        // 百分比穿透（取最高）
        float percentPen = 0;
        // Percent penetration takes the highest source and does not add sources: any Void Staff
        // gives 45%, otherwise Starbreaker or Daybreaker give 30%.
        if (starbreakerCount > 0 || daybreakerCount > 0) {
            percentPen = 0.30f; // 30%
        }
        if (voidStaffCount > 0) {
            percentPen = Math.max(percentPen, 0.45f); // 45%
        }

        // 固定穿透（加法叠加）：玩家最大生命值 * 3%，上限 150，乘以对应饰品数量
        float flatPen = 0;
        if (breakthroughCount > 0) {
            double maxHp = player.getMaxHealth();
            // Each robe adds 3% of the wearer's max health, capped at 150 per robe. For example,
            // 20 max health gives 0.6 per robe, and the cap is reached at 5000 max health.
            flatPen = (float) (Math.min(maxHp * 0.03, 150.0) * breakthroughCount);
        }

        if (percentPen <= 0 && flatPen <= 0) return;

        // 当前护甲和护甲韧性
        double armor = target.getAttributeValue(Attributes.ARMOR);
        // With no armor there is nothing to pierce, so the damage is left as it is.
        if (armor <= 0) return;
        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);

        float originalDamage = event.getAmount();

        // 计算降低后的护甲值
        float newArmor = (float) armor;
        newArmor = newArmor * (1.0f - percentPen);
        newArmor = Math.max(0, newArmor - flatPen);

        // 使用降低后的护甲值计算实际伤害
        float targetAfter = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
                target, originalDamage, event.getSource(), newArmor, (float) toughness);

        // 反向求解原始伤害，使按原护甲结算后等于穿透后受到的伤害
        float solved = solveOriginalDamage(target, event.getSource(), targetAfter, (float) armor, (float) toughness);
        event.setAmount(solved);
    }

    private void onDemonsbaneTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // 每秒 (20 tick) 更新一次护甲韧性
        if (player.tickCount % 20 != 0) return;

        net.minecraft.world.entity.ai.attributes.AttributeInstance toughnessAttr = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
        if (toughnessAttr == null) return;

        net.minecraft.resources.ResourceLocation passiveId = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "demonsbane_passive");
        // The modifier is removed every second before anything else, so unequipping clears it
        // within 20 ticks and a re-add never collides with the old id.
        toughnessAttr.removeModifier(passiveId);

        boolean hasItem = false;
        var curiosOpt = top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
        if (!curiosOpt.isEmpty()) {
            var handlerOpt = curiosOpt.get().getStacksHandler("charm");
            if (!handlerOpt.isEmpty()) {
                var stacks = handlerOpt.get().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (stacks.getStackInSlot(i).is(Moditems.Demonsbane.get())) {
                        hasItem = true;
                        break;
                    }
                }
            }
        }

        if (!hasItem) return;

        double currentAttack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Toughness gain is half of attack damage, capped at 250. For example, 10 attack gives +5,
        // and the cap is reached at 500 attack.
        double bonus = Math.min(currentAttack * 0.5, 250.0);

        if (bonus > 0) {
            toughnessAttr.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    passiveId, bonus,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private void onDeepfrostSiegeHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Deepfrost_Siege.get());
        if (count == 0) return;

        // 冰冻效果：移动速度减缓 I，持续3秒
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));

        // 3秒内仅第一次击中造成额外伤害
        if (!player.getCooldowns().isOnCooldown(Moditems.Deepfrost_Siege.get())) {
            player.getCooldowns().addCooldown(Moditems.Deepfrost_Siege.get(), 60);
            // This adds 45% of the attacker's attack damage, so 10 attack adds 4.5.
            float bonusDamage = (float) (player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.45);
            event.setAmount(event.getAmount() + bonusDamage);
        }
    }

    private void onLivingHeal(LivingHealEvent event) {
        // 重伤效果：所有回复效果强度降低 40%
        if (event.getEntity().hasEffect(ModEffects.GRIEVOUS_WOUNDS)) {
            event.setAmount(event.getAmount() * 0.6f);
        }

        // 每损失 10% 血量，治疗量提高 6.5%（向下取整），乘以饰品数量
        if (event.getEntity() instanceof Player player) {
            int count = countCharmItems(player, Moditems.Eye_Of_The_Phoenix.get());
            if (count > 0) {
                float maxHp = player.getMaxHealth();
                if (maxHp > 0) {
                    float missingRatio = 1.0f - (player.getHealth() / maxHp);
                    if (missingRatio < 0) missingRatio = 0;
                    if (missingRatio > 1) missingRatio = 1;

                    // For example, 13/20 health leaves 0.35 missing, which is 3 steps and +19.5%
                    // healing per Eye. Missing health is clamped to 0..1, so the bonus per Eye
                    // never exceeds 10 steps.
                    int steps = (int) Math.floor(missingRatio * 10.0f);
                    if (steps > 0) {
                        float bonus = steps * 0.065f * count;
                        event.setAmount(event.getAmount() * (1.0f + bonus));
                    }
                }
            }
        }
    }

    private void onMortalReminderTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.tickCount % 10 != 0) return;

        int count = countCharmItems(player, Moditems.Mortal_Reminder.get());
        if (count == 0) return;

        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();

        // This only heals below 40% max health. The heal is 11.5 plus 4% of max health per copy,
        // so 20 max health gives 12.3.
        if (health >= maxHealth * 0.4f) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Mortal_Reminder.get())) return;

        // 回复 11.5 + 最大血量 4% 的血量，乘以饰品数量
        float healAmount = (11.5f + maxHealth * 0.04f) * count;
        player.heal(healAmount);

        // 进入冷却（受冷却缩减影响）
        float reduction = getCooldownReduction(player);
        // A base of 400 ticks (20 s); a reduction of 0.25 gives 300.
        int actualCooldown = (int) ((20f * 20) * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Mortal_Reminder.get(), actualCooldown);
    }

    private void onMortalReminderHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Mortal_Reminder.get());
        if (count == 0) return;

        // This lets the 40% heal cut in onLivingHeal act on the target for 3 s.
        target.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
    }

    private void onPureSkyHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Pure_Sky.get());
        if (count == 0) return;

        long currentTime = player.level().getGameTime();
        // This stores the game time of the last trigger. A missing key reads as 0, so the first
        // hit goes through once game time has passed the cooldown.
        long lastTrigger = player.getPersistentData().getLong("pure_sky_passive_cooldown");
        // A base of 8 s (160 ticks); a reduction of 0.25 gives 120.
        long cooldownTicks = (long) (8 * 20.0f * (1.0f - getCooldownReduction(player)));

        if (currentTime - lastTrigger < cooldownTicks) return;

        player.getPersistentData().putLong("pure_sky_passive_cooldown", currentTime);

        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
        target.addEffect(new MobEffectInstance(ModEffects.MALFUNCTION, 60, 0, false, false));
    }

    /**
     * 故障实体造成的伤害降低 20%
     */
    private void onMalfunctionAttack(LivingIncomingDamageEvent event) {
        // Any living attacker with Malfunction deals 20% less, players included.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!attacker.hasEffect(ModEffects.MALFUNCTION)) return;

        // 故障效果：造成的伤害降低 20%
        event.setAmount(event.getAmount() * 0.80f);
    }

    private void onDoomsdayHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (target.isDeadOrDying()) return;

        int count = countCharmItems(player, Moditems.Doomsday.get());
        if (count == 0) return;

        // 1 秒（20 tick）冷却
        long currentTime = player.level().getGameTime();
        long lastHit = player.getPersistentData().getLong("doomsday_ruin_cooldown");
        if (currentTime - lastHit < 20) return;
        // The timer belongs to the attacker, not the target, so it limits the bonus to one hit per
        // second across all targets.
        player.getPersistentData().putLong("doomsday_ruin_cooldown", currentTime);

        // 额外 16 点伤害 + 目标当前生命值 7%
        float bonusDamage = 16f + target.getHealth() * 0.07f;
        event.setAmount(event.getAmount() + bonusDamage);
    }

    private void onBloodweeperTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.tickCount % 20 != 0) return;

        int count = countCharmItems(player, Moditems.Bloodweeper.get());
        if (count == 0) return;

        // This only triggers at full health, checked once per second.
        if (player.getHealth() < player.getMaxHealth()) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Bloodweeper.get())) return;

        float absorptionNeeded = player.getMaxHealth() * 0.5f;
        // Each absorption level grants 4 points, so this picks the smallest level that covers half
        // of max health. For example, 20 max health needs 10 points, ceil(2.5)-1 = amplifier 2,
        // which gives 12 points.
        int amplifier = (int) Math.ceil(absorptionNeeded / 4.0) - 1;
        if (amplifier < 0) amplifier = 0;

        // This lasts 600 ticks, the same as the uncut cooldown below, so without reduction a new
        // shield can only start as the old one runs out.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, amplifier, false, false));

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) ((20f * 30) * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Bloodweeper.get(), actualCooldown);
    }

}
