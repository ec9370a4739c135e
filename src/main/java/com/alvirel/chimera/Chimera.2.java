package com.alvirel.chimera;

import com.alvirel.chimera.item.Moditems;
import java.util.Optional;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.Level;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.joml.Vector3f;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod("chimera")
public class Chimera {

    // 巨人之握：累计饰品栏中所有巨人之握的击杀层数
    private static int getGiantsGripStacks(Player player) {
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        // A player with no Curios inventory or no charm slot type counts as having 0 layers.
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int total = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Giants_Grip.get())) {
                // Stacks without the component count as 0. Layers from every equipped Giants Grip
                // are added together.
                total += stack.getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
            }
        }
        return total;
    }

    public static boolean isFriendlyFireEnabled(Level level) {
        return level.getGameRules().getBoolean(ModGameRules.CHIMERA_FRIENDLY_FIRE);
    }

    // ==================== 暴击：按暴击率额外触发暴击 ====================
    private void onCriticalHit(CriticalHitEvent event) {
        // Vanilla critical hits keep their own handling. Only non-critical hits get the extra
        // roll.
        if (event.isVanillaCritical()) return;
        Player player = event.getEntity();
        float chance = getCritChance(player);
        if (chance <= 0) return;
        if (player.getRandom().nextFloat() < chance) {
            event.setCriticalHit(true);
            // 1.5 matches the vanilla critical multiplier, so a rolled crit without the blade hits
            // like a normal one.
            float critMult = 1.5f;
            // 永恒之刃：暴击倍率 +20%，每 2% 暴击率再 +1%，加成上限 50%
            int eternity = countCharmItems(player, Moditems.Eternity_Blade.get());
            if (eternity > 0) {
                // The bonus grows by one step per full 2% of chance, for example 0.3 → floor(15) →
                // 0.2 + 0.15 = 0.35, a multiplier of 1.85. It reaches the 0.5 cap at 60% chance.
                // Extra blades add nothing beyond the first.
                float bonus = 0.2f + (float) Math.floor(chance / 0.02f) * 0.01f;
                bonus = Math.min(bonus, 0.5f);
                critMult = 1.5f + bonus;
            }
            event.setDamageMultiplier(critMult);
        }
    }

    private void onLivingDamagePost(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player player) {
            // 跳过对自身造成的伤害
            if (source.getEntity() == event.getEntity()) return;
            int scytheCount = countCharmItems(player, Moditems.Vampiric_Scythe.get());
            int pageCount = countCharmItems(player, Moditems.Mystic_Page.get());
            int bloodsoulCount = countCharmItems(player, Moditems.Bloodsoul.get());
            int grimoireCount = countCharmItems(player, Moditems.Blood_Clan_Grimoire.get());
            int mortalCount = countCharmItems(player, Moditems.Mortal_Reminder.get());
            int doomsdayCount = countCharmItems(player, Moditems.Doomsday.get());
            int bloodweeperCount = countCharmItems(player, Moditems.Bloodweeper.get());
            int splendorCount = countCharmItems(player, Moditems.Splendor.get());
            int insatiableCount = countCharmItems(player, Moditems.Insatiable_Tome.get());
            int handOfJusticeCount = countCharmItems(player, Moditems.Hand_Of_Justice.get());
            int bloodthirsterCount = countCharmItems(player, Moditems.Bloodthirster.get());
            int radiantHandOfJusticeCount = countCharmItems(player, Moditems.Radiant_Hand_Of_Justice.get());
            int radiantBloodthirsterCount = countCharmItems(player, Moditems.Radiant_Bloodthirster.get());
            // Each item adds a flat share and the shares are summed with no cap. One scythe plus
            // one Bloodthirster gives 0.28, and two Bloodweepers already give 1.0, which heals the
            // full damage dealt.
            float lifestealPercent = scytheCount * 0.08f + pageCount * 0.08f + bloodsoulCount * 0.12f + grimoireCount * 0.12f + mortalCount * 0.20f + doomsdayCount * 0.20f + bloodweeperCount * 0.50f + splendorCount * 0.12f + insatiableCount * 0.24f +
                    bloodthirsterCount * 0.20f + radiantBloodthirsterCount * 0.40f;
            if (handOfJusticeCount > 0) {
                // Low health means strictly below half of max health. Exactly half uses the lower
                // rate.
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                float perItem = lowHp ? 0.30f : 0.15f;
                lifestealPercent += handOfJusticeCount * perItem;
            }
            // 光辉正义之手：基础吸血30%，低血时60%
            if (radiantHandOfJusticeCount > 0) {
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                float perItem = lowHp ? 0.60f : 0.30f;
                lifestealPercent += radiantHandOfJusticeCount * perItem;
            }
            if (lifestealPercent <= 0) return;
            // Healing is based on the damage that actually landed after reductions. A hit fully
            // absorbed heals nothing.
            float healAmount = event.getNewDamage() * lifestealPercent;
            if (healAmount > 0) player.heal(healAmount);
        }
    }

    // ==================== Famous_Blade_Siming：饰品栏中只保留一件 ====================
    private void onCurioEquip(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // 每秒检查一次
        if (player.tickCount % 20 != 0) return;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int count = 0;
        boolean foundFirst = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            // The first match in slot order stays. Every later match is dropped, so at most one
            // remains after each check.
            if (stack.is(Moditems.Famous_Blade_Siming.get())) {
                count++;
                if (!foundFirst) {
                    // 保留第一个，直接跳过
                    foundFirst = true;
                    continue;
                }
                // 从第二个开始丢出并清空该栏位
                player.drop(stack.copy(), false);
                stacks.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    // ==================== Famous_Blade_Siming：受到致命伤害时免死 ====================
    private void onLivingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        // Only a hit that would leave health at or below 0 is intercepted. Non-lethal hits go
        // through untouched.
        if (player.getHealth() - event.getAmount() > 0) return;
        // 检查是否装备了 Famous_Blade_Siming
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        boolean hasItem = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).is(Moditems.Famous_Blade_Siming.get())) {
                hasItem = true;
                break;
            }
        }
        if (!hasItem) return;
        // ===== 检查冷却 =====
        long currentTime = player.level().getGameTime();
        long lastTrigger = player.getPersistentData().getLong("famous_blade_cooldown");
        int lastDuration = player.getPersistentData().getInt("famous_blade_cooldown_duration");
        // A missing key reads as 0, so the default of 2400 ticks (2 minutes at 20 ticks per
        // second) applies. A stored duration of 0, from a reduction of 1.0, also reads as this
        // default.
        if (lastDuration == 0) lastDuration = 2400;
        // The trigger time and its own duration are stored together, so a later change in cooldown
        // reduction does not shorten a cooldown already running. Because a missing trigger time
        // reads as 0, the save cannot trigger before game time 2400.
        if (currentTime - lastTrigger < lastDuration) return;
        // ===== 触发免死 =====
        event.setCanceled(true);
        player.setHealth(1.0F);
        // 设置冷却（2分钟，受冷却缩减影响）
        float reduction = getCooldownReduction(player);
        // The cast truncates. For example, a reduction of 0.25 gives (int)(2400 * 0.75) = 1800
        // ticks, which is 90 seconds.
        int actualCooldown = (int)(2400 * (1.0f - reduction));
        // The check above reads only the persistent data. This item cooldown only shows the timer
        // on the item and does not gate the save.
        player.getCooldowns().addCooldown(Moditems.Famous_Blade_Siming.get(), actualCooldown);
        player.getPersistentData().putLong("famous_blade_cooldown", currentTime);
        player.getPersistentData().putInt("famous_blade_cooldown_duration", actualCooldown);
        // 抗性提升V (3秒)
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 4, false, false));
        // 速度III (3秒)
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 2, false, false));
        // 粒子特效
        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    new DustParticleOptions(new Vector3f(0.0F, 0.2F, 0.8F), 1.0F),
                    player.getX(), player.getY() + 1, player.getZ(), 60, 0.5, 0.5, 0.5, 0.05);
            serverLevel.sendParticles(
                    new DustParticleOptions(new Vector3f(1.0F, 1.0F, 1.0F), 0.8F),
                    player.getX(), player.getY() + 1, player.getZ(), 30, 0.3, 0.3, 0.3, 0.02);
        }
        // 音效
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    // ==================== 狩猎物品：命中附加狩猎状态 ====================
    private void onHuntingHit(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        // Self-inflicted damage does not mark the player themselves.
        if (event.getSource().getEntity() == event.getEntity()) return;
        // 狩猎术刀：附加狩猎
        int knifeCount = countCharmItems(player, Moditems.Hunting_Knife.get());
        if (knifeCount > 0 && event.getEntity() instanceof LivingEntity target) {
            // The effect lasts 40 ticks (2 seconds) and is refreshed on every hit. Any count above
            // 0 has the same effect.
            target.addEffect(new MobEffectInstance(ModEffects.HUNTING, 40, 0, false, false));
        }
        // 符文剑：附加狩猎追击
        int runeCount = countCharmItems(player, Moditems.Rune_Sword.get());
        if (runeCount > 0 && event.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(ModEffects.CHASING_HUNTING, 40, 0, false, false));
        }
        // 贪婪之咬：附加狩猎贪狂
        int greedCount = countCharmItems(player, Moditems.Greeds_Bite.get());
        if (greedCount > 0 && event.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(ModEffects.GREED_HUNTING, 40, 0, false, false));
        }
        // 巨人之握：附加狩猎追击
        int giantCount = countCharmItems(player, Moditems.Giants_Grip.get());
        if (giantCount > 0 && event.getEntity() instanceof LivingEntity target) {
            // The Rune Sword applies the same effect, so wearing both just applies it twice.
            target.addEffect(new MobEffectInstance(ModEffects.CHASING_HUNTING, 40, 0, false, false));
        }
    }

    // ==================== 狩猎物品：被狩猎后削弱攻击 ====================
    private void onHuntedAttack(LivingIncomingDamageEvent event) {
        // This applies to any living attacker under a hunting effect, player or mob.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        // 如果攻击者拥有狩猎类状态，削弱其攻击
        if (attacker.hasEffect(ModEffects.HUNTING)
                || attacker.hasEffect(ModEffects.GUERRILLA_HUNTING)
                || attacker.hasEffect(ModEffects.CHASING_HUNTING)
                || attacker.hasEffect(ModEffects.GREED_HUNTING)) {
            // Each qualifying hit loses 25%, for example 8 → 6.
            event.setAmount(event.getAmount() * 0.75f);
        }
    }

    // ==================== 狩猎物品：击杀增加经验 ====================
    private void onExperienceDrop(LivingExperienceDropEvent event) {
        // Only kills credited to a player are boosted.
        Player player = event.getEntity() instanceof LivingEntity living
                ? (living.getKillCredit() instanceof Player p ? p : null) : null;
        if (player == null) return;
        int count = countCharmItems(player, Moditems.Hunting_Knife.get())
                + countCharmItems(player, Moditems.Guerrilla_Machete.get())
                + countCharmItems(player, Moditems.Chasing_Blade.get())
                + countCharmItems(player, Moditems.Patrol_Axe.get())
                + countCharmItems(player, Moditems.Rune_Sword.get())
                + countCharmItems(player, Moditems.Greeds_Bite.get())
                + countCharmItems(player, Moditems.Giants_Grip.get());
        if (count == 0) return;
        // The boost is 1.5x no matter how many items are worn, and the cast truncates, so 10 → 15
        // but 1 → 1.
        event.setDroppedExperience((int)(event.getOriginalExperience() * 1.5f));
    }

    // ==================== 坚忍防护靴：防御特性 ====================
    private void onBootsDamageReduction(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("feet");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        boolean hasBoots = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).is(Moditems.Boots_Of_Fortitude.get())) {
                hasBoots = true;
                break;
            }
        }
        if (!hasBoots) return;
        // 防御效果：受到 12% 减伤
        event.setAmount(event.getAmount() * 0.88f);
    }

    // ==================== 无尽知识宝石：经验获取 ====================
    private void onKnowledgeGemTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Knowledge_Gem.get())
                + countCharmItems(player, Moditems.Honor_Guard.get())
                + countCharmItems(player, Moditems.Extreme_Shadow.get())
                + countCharmItems(player, Moditems.Crimson_Shadow_Radiance.get())
                + countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get())
                + countCharmItems(player, Moditems.Crimson_Shadow_Wolfsprint.get());
        if (count == 0) return;
        // 经验回复：每 3 秒每件道具给予 5 点经验
        if (player.tickCount != 0 && player.tickCount % 60 == 0) {
            player.giveExperiencePoints(5 * count);
        }
        // 黄金转换：每 5 秒按道具类别获得金粒
        // 无尽知识宝石/荣耀卫士/极影头冠：每个提供 1 金粒
        // 绯色影荣耀/绯色影援助/绯色影狂奔：每个提供 2 金粒
        if (player.tickCount != 0 && player.tickCount % 100 == 0) {
            int vanillaCount = countCharmItems(player, Moditems.Knowledge_Gem.get())
                    + countCharmItems(player, Moditems.Honor_Guard.get())
                    + countCharmItems(player, Moditems.Extreme_Shadow.get());
            int crimsonCount = countCharmItems(player, Moditems.Crimson_Shadow_Radiance.get())
                    + countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get())
                    + countCharmItems(player, Moditems.Crimson_Shadow_Wolfsprint.get());
            // Crimson items count double. For example, 2 of the first group plus 1 crimson gives 4
            // nuggets every 100 ticks.
            int total = vanillaCount + crimsonCount * 2;
            if (total > 0) {
                player.addItem(new ItemStack(Items.GOLD_NUGGET, total));
            }
        }
    }

    // ==================== 重生后回满血量 ====================
    private void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // 延迟到下一个 tick 回满血量
        player.getPersistentData().putInt("chimera_respawn_heal_delay", 1);
    }

    private void onPlayerTickRespawnHeal(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int delay = player.getPersistentData().getInt("chimera_respawn_heal_delay");
        if (delay <= 0) return;
        // The key is removed once it reaches 0, so the heal runs only once per respawn.
        delay--;
        if (delay <= 0) {
            player.getPersistentData().remove("chimera_respawn_heal_delay");
            player.setHealth(player.getMaxHealth());
        } else {
            player.getPersistentData().putInt("chimera_respawn_heal_delay", delay);
        }
    }

    // ==================== 玩家下线/上线保存恢复血量 ====================
    private void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // This is stored in the player's persistent data, which is saved with the player, so it
        // survives until the next login.
        player.getPersistentData().putFloat("chimera_saved_health", player.getHealth());
    }

    private void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // A missing key reads as 0, so a first login or a saved health of 0 skips the restore.
        float savedHealth = player.getPersistentData().getFloat("chimera_saved_health");
        if (player.level() instanceof ServerLevel serverLevel
                && savedHealth > 0) {
            // 延迟到 tick 中恢复血量
            player.getPersistentData().putFloat("chimera_pending_health", savedHealth);
            // Restoring is deferred one tick, and the value is applied in onPlayerTickLoginHeal.
            player.getPersistentData().putInt("chimera_login_heal_delay", 1);
        }
    }

    // 延迟恢复血量
    private void onPlayerTickLoginHeal(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int delay = player.getPersistentData().getInt("chimera_login_heal_delay");
        if (delay <= 0) return;
        delay--;
        if (delay <= 0) {
            float pendingHealth = player.getPersistentData().getFloat("chimera_pending_health");
            if (pendingHealth > 0) {
                float maxHealth = player.getMaxHealth();
                // The restored value is clamped in case max health is lower now than at logout.
                player.setHealth(Math.min(pendingHealth, maxHealth));
            }
            player.getPersistentData().remove("chimera_login_heal_delay");
            // Both keys are cleared so the restore cannot repeat on later ticks.
            player.getPersistentData().remove("chimera_pending_health");
        } else {
            player.getPersistentData().putInt("chimera_login_heal_delay", delay);
        }
    }

    // ==================== 抗性之靴：被动防御属性提升 ====================
    private void onBootsOfResistanceTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return; // 每秒检查一次
        AttributeInstance toughnessAttr = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughnessAttr == null) return;
        // 先移除之前可能添加的修饰符，避免堆叠（必须在检测前移除，否则会累积）
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath("chimera", "boots_of_resistance_passive");
        // The modifier is removed before checking, so taking the boots off clears the bonus within
        // a second. The value read below also excludes the old bonus, so it never compounds:
        // toughness 8 gives +2 every time.
        toughnessAttr.removeModifier(passiveId);
        // 检测是否装备 Boots_Of_Resistance
        boolean hasBoots = false;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (!curiosOpt.isEmpty()) {
            Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("feet");
            if (!handlerOpt.isEmpty()) {
                IDynamicStackHandler stacks = handlerOpt.get().getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (stacks.getStackInSlot(i).is(Moditems.Boots_Of_Resistance.get())) {
                        hasBoots = true;
                        break;
                    }
                }
            }
        }
        if (!hasBoots) return;
        // 韧性提升当前值的25%
        double currentToughness = toughnessAttr.getValue();
        double bonus = currentToughness * 0.25;
        // With zero toughness no modifier is added.
        if (bonus > 0) {
            // A transient modifier is not saved with the player. It is re-added each second while
            // the boots stay equipped.
            toughnessAttr.addTransientModifier(new AttributeModifier(
                    passiveId,
                    bonus,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    // ==================== 奥术之靴：被动饥饿值回复 ====================
    private void onBootsOfTheArcaneTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // 检测是否装备 Boots_Of_The_Arcane
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("feet");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        boolean hasBoots = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).is(Moditems.Boots_Of_The_Arcane.get())) {
                hasBoots = true;
                break;
            }
        }
        if (!hasBoots) return;
        // 每秒给饥饿值 +10
        if (player.tickCount % 20 == 0) {
            FoodData foodData = player.getFoodData();
            int current = foodData.getFoodLevel();
            // Food is capped at 20, the vanilla maximum, so 3 becomes 13 and then 20. Saturation
            // is not changed.
            int newValue = Math.min(current + 10, 20);
            foodData.setFoodLevel(newValue);
        }
    }

    // ==================== 迅疾之靴：攻击后自我治疗 ====================
    private void onRapidBootsAttack(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        // Hurting oneself does not trigger the heal.
        if (event.getSource().getEntity() == event.getEntity()) return;
        Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isEmpty()) return;
        Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("feet");
        if (handlerOpt.isEmpty()) return;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        boolean hasBoots = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).is(Moditems.Rapid_Boots.get())) {
                hasBoots = true;
                break;
            }
        }
        if (!hasBoots) return;
        // 每次攻击回复6HP
        player.heal(6.0f);
    }
}
