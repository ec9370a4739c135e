package com.alvirel.chimera;

import com.mojang.logging.LogUtils;
import com.alvirel.chimera.item.Moditems;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Server-side handlers for items worn in the Curios "charm" slot. Stack counts live on each item
 * stack as data components.
 */
@Mod("chimera")
public class Chimera {
    public static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
    }

    private void onTitansResolveDamage(LivingDamageEvent.Post event) {
        Player involvedPlayer = null;
        DamageSource source = event.getSource();
        // When the player hits someone else, the attacker gains the stack. Self-inflicted damage
        // falls through to the victim branch, so it still counts once. In a player-versus-player
        // hit, only the attacker's charms gain a stack.
        if (source.getEntity() instanceof Player attacker && attacker != event.getEntity()) {
            involvedPlayer = attacker;
        } else if (event.getEntity() instanceof Player victim) {
            involvedPlayer = victim;
        }
        if (involvedPlayer == null) {return;}
        // Stack counts change only on the server side.
        if (involvedPlayer.level().isClientSide()) {return;}
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(involvedPlayer);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Titans_Resolve.get())) {
                int current = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                // Stacks stop at 25, the same threshold the tick and immunity handlers treat as
                // fully stacked. Every matching charm gains one stack per damage event.
                if (current < 25) {
                    stack.set(ModDataComponents.RESOLVE_STACKS.get(), current + 1);
                }
            }
        }
    }

    private void onTitansResolveTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        // Runs once every 20 ticks rather than every tick.
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {return;}
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath("chimera", "titans_resolve_passive_attack");
        // Removing the old bonus before reading the attribute keeps getValue() below from
        // including it, so the bonus is rebuilt each second instead of compounding. Every early
        // return after this point leaves the player with no bonus, which is how unequipping or
        // emptied stacks clear it.
        attackAttr.removeModifier(passiveId);
        int totalStacks = 0;
        int fullyStackedCount = 0;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Titans_Resolve.get())) {
                int s = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                totalStacks += s;
                if (s >= 25) {fullyStackedCount++;}
            }
        }
        if (totalStacks <= 0) {return;}
        // This is the current total attack, including other modifiers still on the attribute, not
        // the base value. Bonuses from other charms can therefore raise this one.
        double baseAttack = attackAttr.getValue();
        // Each stored stack adds 4%, and each charm at the 25 cap adds another 10%. One full charm
        // gives 25 * 0.04 + 0.1 = 1.1, so an attack of 10 gains 11.
        double bonusRatio = totalStacks * 0.04 + fullyStackedCount * 0.1;
        double bonus = baseAttack * bonusRatio;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    private void onTitansResolveImmune(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) {return;}
        if (player.level().isClientSide()) {return;}
        // Only harmful effects are blocked. Beneficial and neutral effects always apply.
        if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) {return;}
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Titans_Resolve.get())) {
                int s = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                if (s >= 25) {
                    // A single charm at 25 stacks is enough, so the scan stops at the first one.
                    event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                    return;
                }
            }
        }
    }

    private void onRadiantSpearOfShojinHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {return;}
        // Self-inflicted damage never triggers on-hit effects.
        if (source.getEntity() == event.getEntity()) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Spear_Of_Shojin.get());
        if (count == 0) {return;}
        FoodData foodData = player.getFoodData();
        // Each charm restores 10 food, capped at the full level of 20.
        int newValue = Math.min(foodData.getFoodLevel() + count * 10, 20);
        foodData.setFoodLevel(newValue);
    }

    private void onRadiantGiantSlayerHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {return;}
        if (source.getEntity() == event.getEntity()) {return;}
        if (!(event.getEntity() instanceof LivingEntity target)) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Giant_Slayer.get());
        if (count == 0) {return;}
        if (target.getMaxHealth() > player.getMaxHealth()) {
            // This applies only when the target's max health is strictly above the player's. Each
            // charm adds 30%, so two charms multiply the damage by 1.6.
            event.setAmount(event.getAmount() * (1.0f + 0.3f * count));
        }
    }

    private void onRadiantSteraksGageTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        // Checked every 10 ticks, so the trigger fires within half a second of dropping below 60%
        // health.
        if (player.tickCount % 10 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Steraks_Gage.get());
        if (count == 0) {return;}
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.60f) {return;}
        // The cooldown is stored on the item type, so all equipped copies share one trigger.
        if (player.getCooldowns().isOnCooldown(Moditems.Radiant_Steraks_Gage.get())) {return;}
        float absorptionAmount = maxHealth * 0.80f * count;
        // each absorption level grants 4 points
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        // Zero max health would give -1 here, so the amplifier is held at 0, the lowest level.
        if (amplifier < 0) {amplifier = 0;}
        // Absorption lasts 120 ticks. The last two flags make it non-ambient and hide its
        // particles.
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 120, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        // The base cooldown is 1200 ticks. A reduction of 0.25 gives (int)(1200 * 0.75) = 900
        // ticks.
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Radiant_Steraks_Gage.get(), actualCooldown);
    }

    private void onRadiantSteadfastHeartTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Steadfast_Heart.get());
        if (count == 0) {return;}
        // At exactly half health the player still counts as high here and gets Resistance II.
        // Below half it is Resistance I.
        boolean highHp = player.getHealth() >= player.getMaxHealth() * 0.5f;
        int amplifier = highHp ? 1 : 0;
        // The 40-tick duration outlasts the 20-tick refresh interval, so the effect never lapses
        // while the charm is worn.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, amplifier, false, false));
    }

    private void onRadiantKrakensWrathHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {return;}
        if (source.getEntity() == event.getEntity()) {return;}
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Radiant_Krakens_Wrath.get())) {
                int current = stack.getOrDefault(ModDataComponents.ATTACK_STACKS.get(), 0);
                // Kraken stacks stop at 15, the threshold the tick handler uses for the speed
                // bonus.
                if (current < 15) {
                    stack.set(ModDataComponents.ATTACK_STACKS.get(), current + 1);
                }
            }
        }
    }

    private void onRadiantKrakensWrathTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance speedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        ResourceLocation atkId = ResourceLocation.fromNamespaceAndPath("chimera", "radiant_krakens_wrath_passive_attack");
        ResourceLocation spdId = ResourceLocation.fromNamespaceAndPath("chimera", "radiant_krakens_wrath_passive_speed");
        // Both modifiers are cleared before the stack scan, so either bonus drops as soon as its
        // condition stops holding. Each attribute is null-checked on its own because a player may
        // lack either one.
        if (attackAttr != null) {attackAttr.removeModifier(atkId);}
        if (speedAttr != null) {speedAttr.removeModifier(spdId);}
        int totalStacks = 0;
        int fullyStackedCount = 0;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Radiant_Krakens_Wrath.get())) {
                int s = stack.getOrDefault(ModDataComponents.ATTACK_STACKS.get(), 0);
                totalStacks += s;
                if (s >= 15) {fullyStackedCount++;}
            }
        }
        if (totalStacks <= 0) {return;}
        if (attackAttr != null) {
            double baseAttack = attackAttr.getValue();
            // Each stack adds 7% of current attack. One charm at the 15 cap gives 1.05, which
            // roughly doubles an attack of 10.
            double bonus = baseAttack * 0.07 * totalStacks;
            if (bonus > 0) {
                attackAttr.addTransientModifier(new AttributeModifier(
                        atkId, bonus, AttributeModifier.Operation.ADD_VALUE
                ));
            }
        }
        if (speedAttr != null && fullyStackedCount > 0) {
            speedAttr.addTransientModifier(new AttributeModifier(
                    spdId, 0.3 * fullyStackedCount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }
    }

    private void onRadiantHandOfJusticeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {return;}
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath(
                "chimera", "radiant_hand_of_justice_passive_attack"
        );
        attackAttr.removeModifier(passiveId);
        int count = countCharmItems(player, Moditems.Radiant_Hand_Of_Justice.get());
        if (count == 0) {return;}
        // This uses a strict comparison, so exactly half health counts as low and gives the 35%
        // rate.
        boolean highHp = player.getHealth() > player.getMaxHealth() * 0.5f;
        float perItem = highHp ? 0.70f : 0.35f;
        double baseAttack = attackAttr.getValue();
        // With 20 max health at full health and one charm, an attack of 10 gains 7.
        double bonus = baseAttack * perItem * count;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    private void onRadiantDragonsClawTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        // Tick 0 is skipped so no heal fires on the first tick. After that it heals every 40
        // ticks.
        if (player.tickCount == 0 || player.tickCount % 40 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Dragons_Claw.get());
        if (count == 0) {return;}
        // Each charm heals 5% of max health, so 20 max health with one charm heals 1 point.
        float healAmount = player.getMaxHealth() * 0.05f * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    private void onRadiantBloodthirsterTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 10 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Bloodthirster.get());
        if (count == 0) {return;}
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        // This triggers only below 40% health and only when the item is not on cooldown.
        if (health >= maxHealth * 0.40f) {return;}
        if (player.getCooldowns().isOnCooldown(Moditems.Radiant_Bloodthirster.get())) {return;}
        float absorptionAmount = maxHealth * 0.50f * count;
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        if (amplifier < 0) {amplifier = 0;}
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Radiant_Bloodthirster.get(), actualCooldown);
    }

    private void onRadiantProtectorsVowTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 10 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Protectors_Vow.get());
        if (count == 0) {return;}
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.40f) {return;}
        if (player.getCooldowns().isOnCooldown(Moditems.Radiant_Protectors_Vow.get())) {return;}
        FoodData foodData = player.getFoodData();
        // A single charm adds 30, so the food level always ends at 20.
        int newFood = Math.min(foodData.getFoodLevel() + 30 * count, 20);
        foodData.setFoodLevel(newFood);
        float absorptionAmount = maxHealth * 0.50f * count;
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        if (amplifier < 0) {amplifier = 0;}
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Radiant_Protectors_Vow.get(), actualCooldown);
    }

    private void onRadiantTitansResolveDamage(LivingDamageEvent.Post event) {
        Player involvedPlayer = null;
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player attacker && attacker != event.getEntity()) {
            involvedPlayer = attacker;
        } else if (event.getEntity() instanceof Player victim) {
            involvedPlayer = victim;
        }
        if (involvedPlayer == null) {return;}
        if (involvedPlayer.level().isClientSide()) {return;}
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(involvedPlayer);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Radiant_Titans_Resolve.get())) {
                int current = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                if (current < 25) {
                    stack.set(ModDataComponents.RESOLVE_STACKS.get(), current + 1);
                }
            }
        }
    }

    private void onRadiantTitansResolveTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {return;}
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath(
                "chimera", "radiant_titans_resolve_passive_attack"
        );
        // Removed before any early return, so the bonus disappears once no charm holds stacks.
        attackAttr.removeModifier(passiveId);
        int totalStacks = 0;
        int fullyStackedCount = 0;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Radiant_Titans_Resolve.get())) {
                int s = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                totalStacks += s;
                if (s >= 25) {fullyStackedCount++;}
            }
        }
        if (totalStacks <= 0) {return;}
        double baseAttack = attackAttr.getValue();
        // These are double the ratios of the plain charm. One full charm gives 25 * 0.08 + 0.20 =
        // 2.2, so an attack of 10 gains 22.
        double bonusRatio = totalStacks * 0.08 + fullyStackedCount * 0.20;
        double bonus = baseAttack * bonusRatio;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    private void onRadiantTitansResolveImmune(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) {return;}
        if (player.level().isClientSide()) {return;}
        if (event.getEffectInstance().getEffect().value().getCategory() != MobEffectCategory.HARMFUL) {return;}
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) {return;}
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) {return;}
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Radiant_Titans_Resolve.get())) {
                int s = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                if (s >= 25) {
                    event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                    return;
                }
            }
        }
    }
}
