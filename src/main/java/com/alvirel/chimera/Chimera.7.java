package com.alvirel.chimera;

import com.alvirel.chimera.item.Moditems;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod("chimera")
public class Chimera {

    private void onGuardianRedemptionTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // All charm effects run only on the server side.
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Guardian_Redemption.get());
        if (count == 0) return;
        // tickCount 0 is excluded because 0 % 60 == 0 would fire on the first tick.
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            // Max health 20 with one item heals 0.12 every 60 ticks. Two items heal 0.24.
            float healAmount = player.getMaxHealth() * 0.006F * count;
            if (healAmount > 0) {
                player.heal(healAmount);
                // inflate(3.0) widens the box by 3 blocks on every side. The result includes the
                // wearer, who is skipped so they are not healed twice.
                List<Player> nearby = player.level().getEntitiesOfClass(
                        Player.class, player.getBoundingBox().inflate(3.0D));
                for (Player p : nearby) {
                    if (p != player) p.heal(healAmount);
                }
            }
        }
        // Every 60 ticks this gives 5 experience points per item.
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            player.giveExperiencePoints(5 * count);
        }
        // Every 100 ticks this gives 2 gold nuggets per item.
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            player.addItem(new ItemStack(Items.GOLD_NUGGET, 2 * count));
        }
    }

    private void onGuardianWolfsprintTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Guardian_Wolfsprint.get());
        if (count == 0) return;
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            float healAmount = player.getMaxHealth() * 0.006F * count;
            if (healAmount > 0) {
                player.heal(healAmount);
                List<Player> nearby = player.level().getEntitiesOfClass(
                        Player.class, player.getBoundingBox().inflate(3.0D));
                for (Player p : nearby) {
                    if (p != player) p.heal(healAmount);
                }
            }
        }
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            player.giveExperiencePoints(5 * count);
        }
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            player.addItem(new ItemStack(Items.GOLD_NUGGET, 2 * count));
        }
    }

    private void onGuardianRadianceTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Guardian_Radiance.get());
        if (count == 0) return;
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            float healAmount = player.getMaxHealth() * 0.006F * count;
            if (healAmount > 0) {
                player.heal(healAmount);
                List<Player> nearby = player.level().getEntitiesOfClass(
                        Player.class, player.getBoundingBox().inflate(3.0D));
                for (Player p : nearby) {
                    if (p != player) p.heal(healAmount);
                }
            }
        }
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            player.giveExperiencePoints(5 * count);
        }
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            player.addItem(new ItemStack(Items.GOLD_NUGGET, 2 * count));
        }
    }

    private void onCrimsonShadowRedemptionTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get());
        if (count == 0) return;
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            FoodData foodData = player.getFoodData();
            // The wearer gains 15 food, capped at 20, every 100 ticks. The number of items held
            // does not change the amount.
            int newLevel = Math.min(foodData.getFoodLevel() + 15, 20);
            foodData.setFoodLevel(newLevel);
            List<Player> nearby = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0D));
            for (Player p : nearby) {
                // The area query also returns the wearer, who has already been fed above.
                if (p == player) continue;
                FoodData pData = p.getFoodData();
                int pNew = Math.min(pData.getFoodLevel() + 7, 20);
                pData.setFoodLevel(pNew);
                // Amplifier 3 is Speed IV, for 200 ticks. The two false flags mean the effect is
                // not ambient and shows no particles.
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 3, false, false));
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, false));
            }
        }
    }

    private void onCrimsonShadowWolfsprintTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Crimson_Shadow_Wolfsprint.get());
        if (count == 0) return;
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            FoodData foodData = player.getFoodData();
            int newLevel = Math.min(foodData.getFoodLevel() + 15, 20);
            foodData.setFoodLevel(newLevel);
            List<Player> nearby = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0D));
            for (Player p : nearby) {
                if (p == player) continue;
                FoodData pData = p.getFoodData();
                int pNew = Math.min(pData.getFoodLevel() + 7, 20);
                pData.setFoodLevel(pNew);
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 3, false, false));
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, false));
            }
        }
    }

    /**
     * Food rises by 5 per item per hit, capped at 20. Self-inflicted damage is ignored.
     */
    private void onSpearOfShojinHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player player) {
            if (source.getEntity() == event.getEntity()) return;
            int count = countCharmItems(player, Moditems.Spear_Of_Shojin.get());
            if (count == 0) return;
            FoodData foodData = player.getFoodData();
            int newLevel = Math.min(foodData.getFoodLevel() + 5 * count, 20);
            foodData.setFoodLevel(newLevel);
        }
    }

    /**
     * This event fires before the damage is applied, so the multiplier scales the incoming amount.
     * One item gives x1.3, two give x1.6.
     */
    private void onGiantSlayerHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player player) {
            if (source.getEntity() == event.getEntity()) return;
            if (!(event.getEntity() instanceof LivingEntity target)) return;
            int count = countCharmItems(player, Moditems.Giant_Slayer.get());
            if (count == 0) return;
            // This only applies when the target's max health is strictly greater than the
            // attacker's.
            if (target.getMaxHealth() > player.getMaxHealth()) {
                event.setAmount(event.getAmount() * (1.0F + 0.30F * count));
            }
        }
    }

    private void onSteraksGageTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Polling every 10 ticks means the shield triggers within half a second of dropping below
        // 60%.
        if (player.tickCount % 10 != 0) return;
        int count = countCharmItems(player, Moditems.Steraks_Gage.get());
        if (count == 0) return;
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.60F) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Steraks_Gage.get())) return;
        float absorptionAmount = maxHealth * 0.40F * count;
        // Each level of Absorption grants 4 points, so the amount is rounded up to whole levels.
        // Max health 20 with one item gives 8 points, so ceil(8/4) - 1 = 1, which is Absorption
        // II.
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 80, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        // The 1200-tick base is scaled by getCooldownReduction. A reduction of 0.25 gives 900
        // ticks. The cast drops any fraction.
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Steraks_Gage.get(), actualCooldown);
    }

    private void onSteadfastHeartTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // A 40-tick effect renewed every 20 ticks leaves no gap while the item stays equipped.
        if (player.tickCount % 20 != 0) return;
        int count = countCharmItems(player, Moditems.Steadfast_Heart.get());
        if (count == 0) return;
        boolean highHp = player.getHealth() >= player.getMaxHealth() * 0.50F;
        // Amplifier 1 is Resistance II, at or above half health. Below that it is Resistance I.
        int amplifier = highHp ? 1 : 0;
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, amplifier, false, false));
    }

    /**
     * Runs after damage has been dealt. Every Kraken's Wrath in the charm slot gains one stack per
     * hit, up to 15 each, and hits on oneself do not count.
     */
    private void onKrakensWrathHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player player) {
            if (source.getEntity() == event.getEntity()) return;
            Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
            if (curiosOpt.isEmpty()) return;
            Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
            if (handlerOpt.isEmpty()) return;
            IDynamicStackHandler stacks = handlerOpt.get().getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.is(Moditems.Krakens_Wrath.get())) {
                    int current = stack.getOrDefault(
                            ModDataComponents.ATTACK_STACKS.get(), 0);
                    if (current < 15) {
                        stack.set(ModDataComponents.ATTACK_STACKS.get(), current + 1);
                    }
                }
            }
        }
    }

    /**
     * The old modifiers are removed before any early return, so taking the item off or losing the
     * charm slot clears the bonus within 20 ticks, and a fresh one never stacks on last cycle's.
     */
    private void onKrakensWrathTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return;
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance speedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        ResourceLocation atkId = ResourceLocation.fromNamespaceAndPath("chimera", "krakens_wrath_passive_attack");
        ResourceLocation spdId = ResourceLocation.fromNamespaceAndPath("chimera", "krakens_wrath_passive_speed");
        if (attackAttr != null) {
            attackAttr.removeModifier(atkId);
        }
        if (speedAttr != null) {
            speedAttr.removeModifier(spdId);
        }
        int totalStacks = 0;
        int fullyStackedCount = 0;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Krakens_Wrath.get())) {
                int s = stack.getOrDefault(
                        ModDataComponents.ATTACK_STACKS.get(), 0);
                totalStacks += s;
                if (s >= 15) {
                    fullyStackedCount++;
                }
            }
        }
        if (totalStacks <= 0) return;
        if (attackAttr != null) {
            // Read after removing this handler's own modifier, so the bonus never feeds on itself.
            // It still includes other attack modifiers, so the result depends on which handlers
            // ran first. Example: value 10 with 15 stacks gives 10 * 0.035 * 15 = 5.25.
            double baseAttack = attackAttr.getValue();
            double bonus = baseAttack * 0.035 * totalStacks;
            if (bonus > 0) {
                // Transient modifiers are not saved, so the bonus is rebuilt here every 20 ticks
                // from the stored stack counts.
                attackAttr.addTransientModifier(new AttributeModifier(
                        atkId, bonus,
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // Each item at the 15-stack cap adds 0.15 times base attack speed. With a base of 4 and
        // two capped items, that is +1.2.
        if (speedAttr != null && fullyStackedCount > 0) {
            speedAttr.addTransientModifier(new AttributeModifier(
                    spdId,
                    0.15D * fullyStackedCount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    private void onHandOfJusticeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return;
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) return;
        // Removal comes before the count check, so unequipping clears the bonus on the next
        // 20-tick pass.
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath("chimera", "hand_of_justice_passive_attack");
        attackAttr.removeModifier(passiveId);
        int count = countCharmItems(player, Moditems.Hand_Of_Justice.get());
        if (count == 0) return;
        // The test is strictly above half health, while Steadfast Heart uses at-or-above. At
        // exactly 50% only Steadfast Heart counts as high.
        boolean highHp = player.getHealth() > player.getMaxHealth() * 0.50F;
        float perItem = highHp ? 0.36F : 0.18F;
        // Example: value 10, above half health, one item gives 10 * 0.36 = 3.6 bonus.
        double baseAttack = attackAttr.getValue();
        double bonus = baseAttack * perItem * count;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private void onDragonsClawTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // At max health 20, one item heals 0.5 every 40 ticks.
        if (player.tickCount == 0 || player.tickCount % 40 != 0) return;
        int count = countCharmItems(player, Moditems.Dragons_Claw.get());
        if (count == 0) return;
        float healAmount = player.getMaxHealth() * 0.025F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    private void onBloodthirsterTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 10 != 0) return;
        int count = countCharmItems(player, Moditems.Bloodthirster.get());
        if (count == 0) return;
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.50F) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Bloodthirster.get())) return;
        float absorptionAmount = maxHealth * 0.30F * count;
        // Max health 20 with one item gives 6 points. ceil(1.5) - 1 = 1, so the shield rounds up
        // to 8.
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Bloodthirster.get(), actualCooldown);
    }

    /**
     * Any damage the wearer takes adds a stack, up to 35 per item, whatever the source.
     */
    private void onCrownguardDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Crownguard.get())) {
                int current = stack.getOrDefault(
                        ModDataComponents.DEFENSE_STACKS.get(), 0);
                if (current < 35) {
                    stack.set(ModDataComponents.DEFENSE_STACKS.get(), current + 1);
                }
            }
        }
    }

    /**
     * Same remove-then-rebuild cycle as Kraken's Wrath. Every stack adds 0.5 armor, toughness and
     * max health, so 35 stacks give +17.5 to each.
     */
    private void onCrownguardTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return;
        AttributeInstance armorAttr = player.getAttribute(Attributes.ARMOR);
        AttributeInstance toughnessAttr = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        AttributeInstance healthAttr = player.getAttribute(Attributes.MAX_HEALTH);
        ResourceLocation armorId = ResourceLocation.fromNamespaceAndPath("chimera", "crownguard_passive_armor");
        ResourceLocation toughId = ResourceLocation.fromNamespaceAndPath("chimera", "crownguard_passive_toughness");
        ResourceLocation healthId = ResourceLocation.fromNamespaceAndPath("chimera", "crownguard_passive_health");
        if (armorAttr != null) armorAttr.removeModifier(armorId);
        if (toughnessAttr != null) toughnessAttr.removeModifier(toughId);
        if (healthAttr != null) healthAttr.removeModifier(healthId);
        int totalStacks = 0;
        int fullyStackedCount = 0;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Crownguard.get())) {
                int s = stack.getOrDefault(
                        ModDataComponents.DEFENSE_STACKS.get(), 0);
                totalStacks += s;
                if (s >= 35) fullyStackedCount++;
            }
        }
        if (totalStacks > 0) {
            double bonus = totalStacks * 0.5D;
            if (armorAttr != null) {
                armorAttr.addTransientModifier(new AttributeModifier(
                        armorId, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
            if (toughnessAttr != null) {
                toughnessAttr.addTransientModifier(new AttributeModifier(
                        toughId, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
            if (healthAttr != null) {
                healthAttr.addTransientModifier(new AttributeModifier(
                        healthId, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // 200 is a multiple of 20, so the guard above never blocks this. Each capped item rolls
        // one random reward.
        if (player.tickCount % 200 == 0 && fullyStackedCount > 0) {
            Item[] rewards = {
                Items.COAL,
                Items.IRON_INGOT,
                Items.GOLD_INGOT,
                Items.DIAMOND
            };
            for (int i = 0; i < fullyStackedCount; i++) {
                Item picked = rewards[player.getRandom().nextInt(rewards.length)];
                player.addItem(new ItemStack(picked, 1));
            }
        }
    }

    private void onProtectorsVowTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 10 != 0) return;
        int count = countCharmItems(player, Moditems.Protectors_Vow.get());
        if (count == 0) return;
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.40F) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Protectors_Vow.get())) return;
        FoodData foodData = player.getFoodData();
        // Food rises by 15 per item, capped at 20. This only fires below 40% health and while the
        // item is off cooldown.
        int newFood = Math.min(foodData.getFoodLevel() + 15 * count, 20);
        foodData.setFoodLevel(newFood);
        float absorptionAmount = maxHealth * 0.20F * count;
        // Max health 20 with one item gives 4 points. ceil(1) - 1 = 0, which is Absorption I.
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Protectors_Vow.get(), actualCooldown);
    }

}
