/*
 * Wires the mod's registries, a server-bound payload and a common config, then adds well over a
 * hundred game-bus listeners that give effects to items worn in the Curios "charm" and "feet"
 * slots. Each listener counts matching slots, mostly through countCharmItems, and scales damage,
 * healing, food, mob effects or attribute modifiers by that count. Many effects gate themselves
 * with the vanilla item cooldown tracker, shortened by getCooldownReduction, while others compare
 * game time with a last-trigger time kept in persistent data. Several incoming-damage listeners
 * rewrite the same event amount, so the order of the addListener calls decides how their
 * multipliers, flat bonuses and armor inversions combine. Attack bonuses that are a share of
 * attack are rebuilt once a second from getAttackWithoutPercentBonuses so they do not feed on each
 * other.
 */
package com.alvirel.chimera;

import com.mojang.logging.LogUtils;
import com.alvirel.chimera.item.ModCreativeModeTabs;
import com.alvirel.chimera.item.Moditems;
import com.alvirel.chimera.network.SkillActivatePayload;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Vector3f;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Server-side event handlers for the charm, feet and hunting items. Every tick handler returns
 * early on the client.
 *
 * Entry class for the "chimera" mod. Per-player charm state is kept in the player's persistent
 * data as game-time end ticks and counters. A missing key reads as 0, so every timed buff counts
 * as expired until it is first set.
 *
 * Event handlers for charm items, which apply damage, healing, effects and cooldowns based on
 * how many matching charms a player carries.
 *
 * The charm effects keep their timers in entity persistent data as absolute game-time ticks. Tick
 * handlers remove attribute modifiers once game time reaches those end ticks.
 *
 * Server-side handlers for items worn in the Curios "charm" slot. Stack counts live on each item
 * stack as data components.
 */
@Mod(Chimera.MOD_ID)
public class Chimera {
    public static final String MOD_ID = "chimera";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge calls this once while loading the mod, passing the mod-specific bus and container.
     * Listeners on modEventBus handle lifecycle and registry events, those on NeoForge.EVENT_BUS
     * handle gameplay events, and addListener works out each event type from the method's
     * parameter, so the private handlers need no annotation.
     */
    public Chimera(IEventBus modEventBus, ModContainer modContainer) {
        ModGameRules.bootstrap();
        modEventBus.addListener(this::commonSetup);
        // Registers the server-bound payload under network version "1": the client sends
        // SkillActivatePayload, STREAM_CODEC encodes and decodes it, and
        // SkillActivatePayload::handle receives it on the server side.
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1").playToServer(SkillActivatePayload.TYPE, SkillActivatePayload.STREAM_CODEC, SkillActivatePayload::handle));
        Moditems.register(modEventBus);
        ModEffects.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        // register(this) subscribes only methods marked with @SubscribeEvent, which in this class
        // is onServerStarting; every other handler is added one by one below.
        NeoForge.EVENT_BUS.register(this);
        // Same-priority listeners run in the order added, and listeners added this way are not
        // called for an event an earlier one has cancelled. Once onLivingDamage cancels a lethal
        // hit, onSageSanctuaryRevive and every later incoming-damage modifier skip it, and each
        // armor inversion sees only the amount left by the handlers added before it.
        NeoForge.EVENT_BUS.addListener(this::onCriticalHit);
        NeoForge.EVENT_BUS.addListener(this::onLivingDamagePost);
        NeoForge.EVENT_BUS.addListener(this::onCurioEquip);
        NeoForge.EVENT_BUS.addListener(this::onLivingDamage);
        NeoForge.EVENT_BUS.addListener(this::onHuntingHit);
        NeoForge.EVENT_BUS.addListener(this::onExperienceDrop);
        NeoForge.EVENT_BUS.addListener(this::onHuntedAttack);
        NeoForge.EVENT_BUS.addListener(this::onKnowledgeGemTick);
        NeoForge.EVENT_BUS.addListener(this::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerTickRespawnHeal);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogout);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLogin);
        NeoForge.EVENT_BUS.addListener(this::onPlayerTickLoginHeal);
        NeoForge.EVENT_BUS.addListener(this::onBootsDamageReduction);
        NeoForge.EVENT_BUS.addListener(this::onBootsOfResistanceTick);
        NeoForge.EVENT_BUS.addListener(this::onBootsOfTheArcaneTick);
        NeoForge.EVENT_BUS.addListener(this::onRapidBootsAttack);
        NeoForge.EVENT_BUS.addListener(this::onBootsOfDeftnessTick);
        NeoForge.EVENT_BUS.addListener(this::onGuerrillaMacheteHit);
        NeoForge.EVENT_BUS.addListener(this::onGuerrillaMacheteKill);
        NeoForge.EVENT_BUS.addListener(this::onChasingBladeHit);
        NeoForge.EVENT_BUS.addListener(this::onHonorGuardTick);
        NeoForge.EVENT_BUS.addListener(this::onExtremeShadowTick);
        NeoForge.EVENT_BUS.addListener(this::onCrimsonShadowTick);
        NeoForge.EVENT_BUS.addListener(this::onArmorPenetrationHit);
        NeoForge.EVENT_BUS.addListener(this::onDemonsbaneTick);
        NeoForge.EVENT_BUS.addListener(this::onDeepfrostSiegeHit);
        NeoForge.EVENT_BUS.addListener(this::onLivingHeal);
        NeoForge.EVENT_BUS.addListener(this::onMortalReminderTick);
        NeoForge.EVENT_BUS.addListener(this::onMortalReminderHit);
        NeoForge.EVENT_BUS.addListener(this::onPureSkyHit);
        NeoForge.EVENT_BUS.addListener(this::onMalfunctionAttack);
        NeoForge.EVENT_BUS.addListener(this::onDoomsdayHit);
        NeoForge.EVENT_BUS.addListener(this::onBloodweeperTick);
        NeoForge.EVENT_BUS.addListener(this::onMasterSwordHit);
        NeoForge.EVENT_BUS.addListener(this::onSparkforgedDaggerHit);
        NeoForge.EVENT_BUS.addListener(this::onShadowBladeHit);
        NeoForge.EVENT_BUS.addListener(this::onShadowBladeTick);
        NeoForge.EVENT_BUS.addListener(this::onAxeOfTormentHit);
        NeoForge.EVENT_BUS.addListener(this::onFellTheMightyHit);
        NeoForge.EVENT_BUS.addListener(this::onSunchaserTick);
        NeoForge.EVENT_BUS.addListener(this::onWindchaserHit);
        NeoForge.EVENT_BUS.addListener(this::onWindchaserTick);
        NeoForge.EVENT_BUS.addListener(this::onWindchaserDamage);
        NeoForge.EVENT_BUS.addListener(this::onShadowSleeveArrowTick);
        NeoForge.EVENT_BUS.addListener(this::onSplendorTick);
        NeoForge.EVENT_BUS.addListener(this::onSplendorAttack);
        NeoForge.EVENT_BUS.addListener(this::onSplendorEffect);
        NeoForge.EVENT_BUS.addListener(this::onBlazingDominatorTick);
        NeoForge.EVENT_BUS.addListener(this::onBlazingDominatorClearEffect);
        NeoForge.EVENT_BUS.addListener(this::onTwilightStreamHit);
        NeoForge.EVENT_BUS.addListener(this::onGoldenBladeHit);
        NeoForge.EVENT_BUS.addListener(this::onGoldenBladeTick);
        NeoForge.EVENT_BUS.addListener(this::onNightmaresFangHit);
        NeoForge.EVENT_BUS.addListener(this::onHolyGrailTick);
        NeoForge.EVENT_BUS.addListener(this::onScepterOfReverberationHit);
        NeoForge.EVENT_BUS.addListener(this::onMaskOfAgonyHit);
        NeoForge.EVENT_BUS.addListener(this::onStaveOfSorceryHit);
        NeoForge.EVENT_BUS.addListener(this::onProphecyOfTimeTick);
        NeoForge.EVENT_BUS.addListener(this::onBreakthroughRobeTick);
        NeoForge.EVENT_BUS.addListener(this::onTomeOfWisdomDealtDamage);
        NeoForge.EVENT_BUS.addListener(this::onTomeOfWisdomTakeDamage);
        NeoForge.EVENT_BUS.addListener(this::onFrostStaffHit);
        NeoForge.EVENT_BUS.addListener(this::onSpikemailReflect);
        NeoForge.EVENT_BUS.addListener(this::onBloodRageHit);
        NeoForge.EVENT_BUS.addListener(this::onFrostImpactDebuff);
        NeoForge.EVENT_BUS.addListener(this::onDragonsRageHit);
        NeoForge.EVENT_BUS.addListener(this::onRedLotusCapeTick);
        NeoForge.EVENT_BUS.addListener(this::onOverlordsPlatemailTick);
        NeoForge.EVENT_BUS.addListener(this::onOverlordsPlatemailHurt);
        NeoForge.EVENT_BUS.addListener(this::onDawnlightHit);
        NeoForge.EVENT_BUS.addListener(this::onOminousPremonitionHit);
        NeoForge.EVENT_BUS.addListener(this::onOminousPremonitionTick);
        NeoForge.EVENT_BUS.addListener(this::onSirensCloakTick);
        NeoForge.EVENT_BUS.addListener(this::onGlacialBucklerHurt);
        NeoForge.EVENT_BUS.addListener(this::onGlacialBucklerTick);
        NeoForge.EVENT_BUS.addListener(this::onSageSanctuaryRevive);
        NeoForge.EVENT_BUS.addListener(this::onSageSanctuaryTick);
        NeoForge.EVENT_BUS.addListener(this::onSageSanctuaryAttack);
        NeoForge.EVENT_BUS.addListener(this::onCuirassOfSavageryHurt);
        NeoForge.EVENT_BUS.addListener(this::onCuirassOfSavageryTick);
        NeoForge.EVENT_BUS.addListener(this::onCuirassOfSavageryDamage);
        NeoForge.EVENT_BUS.addListener(this::onLongnightGuardianHurt);
        NeoForge.EVENT_BUS.addListener(this::onLongnightGuardianSlowResist);
        NeoForge.EVENT_BUS.addListener(this::onIceMarkGripHit);
        NeoForge.EVENT_BUS.addListener(this::onGuardianRedemptionTick);
        NeoForge.EVENT_BUS.addListener(this::onGuardianWolfsprintTick);
        NeoForge.EVENT_BUS.addListener(this::onGuardianRadianceTick);
        NeoForge.EVENT_BUS.addListener(this::onCrimsonShadowRedemptionTick);
        NeoForge.EVENT_BUS.addListener(this::onCrimsonShadowWolfsprintTick);
        NeoForge.EVENT_BUS.addListener(this::onSpearOfShojinHit);
        NeoForge.EVENT_BUS.addListener(this::onGiantSlayerHit);
        NeoForge.EVENT_BUS.addListener(this::onSteraksGageTick);
        NeoForge.EVENT_BUS.addListener(this::onSteadfastHeartTick);
        NeoForge.EVENT_BUS.addListener(this::onKrakensWrathHit);
        NeoForge.EVENT_BUS.addListener(this::onKrakensWrathTick);
        NeoForge.EVENT_BUS.addListener(this::onHandOfJusticeTick);
        NeoForge.EVENT_BUS.addListener(this::onDragonsClawTick);
        NeoForge.EVENT_BUS.addListener(this::onBloodthirsterTick);
        NeoForge.EVENT_BUS.addListener(this::onCrownguardDamage);
        NeoForge.EVENT_BUS.addListener(this::onCrownguardTick);
        NeoForge.EVENT_BUS.addListener(this::onProtectorsVowTick);
        NeoForge.EVENT_BUS.addListener(this::onTitansResolveDamage);
        NeoForge.EVENT_BUS.addListener(this::onTitansResolveTick);
        NeoForge.EVENT_BUS.addListener(this::onTitansResolveImmune);
        NeoForge.EVENT_BUS.addListener(this::onRadiantSpearOfShojinHit);
        NeoForge.EVENT_BUS.addListener(this::onRadiantGiantSlayerHit);
        NeoForge.EVENT_BUS.addListener(this::onRadiantSteraksGageTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantSteadfastHeartTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantKrakensWrathHit);
        NeoForge.EVENT_BUS.addListener(this::onRadiantKrakensWrathTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantHandOfJusticeTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantDragonsClawTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantBloodthirsterTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantProtectorsVowTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantTitansResolveDamage);
        NeoForge.EVENT_BUS.addListener(this::onRadiantTitansResolveTick);
        NeoForge.EVENT_BUS.addListener(this::onRadiantTitansResolveImmune);
        modEventBus.addListener(this::addCreative);
        // Registers Config.SPEC as this mod's common config, the source of the values that
        // commonSetup logs.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
    /**
     * Runs once on the mod bus during common setup and only writes log lines: the dirt block's
     * registry key when the flag is set, the magic number with its introduction, and each
     * configured item string.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("HELLO FROM COMMON SETUP");
        if (Config.LOG_DIRT_BLOCK.getAsBoolean()) {
            LOGGER.info("DIRT BLOCK >> {}", BuiltInRegistries.BLOCK.getKey(Blocks.DIRT));
        }
        LOGGER.info("{}{}", Config.MAGIC_NUMBER_INTRODUCTION.get(), Config.MAGIC_NUMBER.getAsInt());
        Config.ITEM_STRINGS.get().forEach((item) -> LOGGER.info("ITEM >> {}", item));
    }
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
    }
    // 统计玩家 Curios charm 槽中指定物品的数量
    public static int countCharmItems(Player player, Item item) {
        // Counts occupied charm slots holding this item, not item quantity: a stack of two in one
        // slot counts once. Returns 0 when the player has no Curios inventory or no slot type
        // named "charm". Nearly every handler calls this one or more times per event, and each
        // call scans all charm slots again.
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int count = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            // is(item) compares only the item type, so stacks whose data components differ, such
            // as different KILL_STACKS values, still count; empty slots never match.
            if (stacks.getStackInSlot(i).is(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds a fixed share per worn cooldown-reducing charm, 0.35 per Boots_Of_Tranquility in the
     * feet slots and, with Insatiable_Tome worn, a share converted from total lifesteal, then caps
     * the sum at 0.9. Callers shown here scale a base as (int)(base * (1 - reduction)), so no
     * cooldown falls below a tenth of its base. Example: two Glacial_Buckler (0.4) and one
     * Boots_Of_Tranquility (0.35) give 0.75, turning 1200 ticks into roughly 300 after float
     * rounding and truncation.
     */
    public static float getCooldownReduction(Player player) {
        int crystalCount = countCharmItems(player, Moditems.Flowborn_Crystal.get());
        int meteorCount = countCharmItems(player, Moditems.Meteor.get());
        int codexCount = countCharmItems(player, Moditems.Sage_Codex.get());
        int armorCount = countCharmItems(player, Moditems.Swift_Armor.get());
        int targeCount = countCharmItems(player, Moditems.Frosthold_Targe.get());
        int shadowCount = countCharmItems(player, Moditems.Extreme_Shadow.get());
        int crimsonCount = countCharmItems(player, Moditems.Crimson_Shadow_Radiance.get());
        int pureSkyCount = countCharmItems(player, Moditems.Pure_Sky.get());
        int tormentCount = countCharmItems(player, Moditems.Axe_Of_Torment.get());
        int fellCount = countCharmItems(player, Moditems.Fell_The_Mighty.get());
        int splendorCount = countCharmItems(player, Moditems.Splendor.get());
        int blazingCount = countCharmItems(player, Moditems.Blazing_Dominator.get());
        int twilightCount = countCharmItems(player, Moditems.Twilight_Stream.get());
        int nightmareCount = countCharmItems(player, Moditems.Nightmares_Fang.get());
        int grailCount = countCharmItems(player, Moditems.Holy_Grail.get());
        int voidStaffCount = countCharmItems(player, Moditems.Void_Staff.get());
        int agonyCount = countCharmItems(player, Moditems.Mask_Of_Agony.get());
        int tomeCount = countCharmItems(player, Moditems.Tome_Of_Wisdom.get());
        int insatiableCount = countCharmItems(player, Moditems.Insatiable_Tome.get());
        int frostStaffCount = countCharmItems(player, Moditems.Frost_Staff.get());
        int frostImpactCount = countCharmItems(player, Moditems.Frost_Impact.get());
        int dawnlightCount = countCharmItems(player, Moditems.Dawnlight.get());
        int glacialCount = countCharmItems(player, Moditems.Glacial_Buckler.get());
        int sanctuaryCount = countCharmItems(player, Moditems.Sages_Sanctuary.get());
        int iceMarkCount = countCharmItems(player, Moditems.Ice_Mark_Grip.get());
        int crimsonRedemptionCount = countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get());
        int crimsonWolfsprintCount = countCharmItems(player, Moditems.Crimson_Shadow_Wolfsprint.get());
        int runeSwordCount = countCharmItems(player, Moditems.Rune_Sword.get());
        // Kill stacks add 0.002 each on top of the per-item share; onGuerrillaMacheteKill caps
        // them at 25 per stack, so one full Rune_Sword adds 0.1 + 25 * 0.002 = 0.15.
        int runeSwordStacks = getRuneSwordStacks(player);
        int greedsBiteCount = countCharmItems(player, Moditems.Greeds_Bite.get());
        int greedsBiteStacks = getGreedsBiteStacks(player);
        int giantsGripCount = countCharmItems(player, Moditems.Giants_Grip.get());
        int giantsGripStacks = getGiantsGripStacks(player);
        int tranquilityCount = 0;
        {
            // Boots_Of_Tranquility sits in the "feet" slot type, which countCharmItems never looks
            // at, so it is counted with an inline scan of that handler.
            Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
            if (!curiosOpt.isEmpty()) {
                Optional<ICurioStacksHandler> handlerOpt = curiosOpt.get().getStacksHandler("feet");
                if (!handlerOpt.isEmpty()) {
                    IDynamicStackHandler stacks = handlerOpt.get().getStacks();
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        if (stacks.getStackInSlot(i).is(Moditems.Boots_Of_Tranquility.get())) tranquilityCount++;
                    }
                }
            }
        }
        float reduction = crystalCount * 0.05f
                + meteorCount * 0.075f
                + codexCount * 0.075f
                + armorCount * 0.075f
                + targeCount * 0.075f
                + shadowCount * 0.09f
                + crimsonCount * 0.15f
                + pureSkyCount * 0.1f
                + tormentCount * 0.1f
                + fellCount * 0.05f
                + splendorCount * 0.075f
                + blazingCount * 0.12f
                + twilightCount * 0.1f
                + nightmareCount * 0.075f
                + grailCount * 0.15f
                + voidStaffCount * 0.05f
                + agonyCount * 0.075f
                + tomeCount * 0.1f
                + frostStaffCount * 0.075f
                + frostImpactCount * 0.075f
                + dawnlightCount * 0.1f
                + glacialCount * 0.2f
                + sanctuaryCount * 0.05f
                + iceMarkCount * 0.1f
                + runeSwordCount * 0.1f + runeSwordStacks * 0.002f
                + greedsBiteCount * 0.075f + greedsBiteStacks * 0.002f
                + giantsGripCount * 0.05f + giantsGripStacks * 0.002f
                + crimsonRedemptionCount * 0.15f
                + crimsonWolfsprintCount * 0.15f
                + tranquilityCount * 0.35f;

        // 无尽之书：每 2% 额外吸血转化 1% 冷却缩减
        if (insatiableCount > 0) {
            // Repeats the lifesteal total from onLivingDamagePost item for item, including the
            // Hand_Of_Justice health branches, so a change to one list has to be made in both to
            // keep the converted reduction matching the healing actually done.
            float totalLifesteal = countCharmItems(player, Moditems.Vampiric_Scythe.get()) * 0.08f
                    + countCharmItems(player, Moditems.Mystic_Page.get()) * 0.08f
                    + countCharmItems(player, Moditems.Bloodsoul.get()) * 0.12f
                    + countCharmItems(player, Moditems.Blood_Clan_Grimoire.get()) * 0.12f
                    + countCharmItems(player, Moditems.Mortal_Reminder.get()) * 0.20f
                    + countCharmItems(player, Moditems.Doomsday.get()) * 0.20f
                    + countCharmItems(player, Moditems.Bloodweeper.get()) * 0.50f
                    + countCharmItems(player, Moditems.Splendor.get()) * 0.12f
                    + insatiableCount * 0.24f;
            // 正义之手低血吸血
            int handOfJusticeCount = countCharmItems(player, Moditems.Hand_Of_Justice.get());
            if (handOfJusticeCount > 0) {
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                totalLifesteal += handOfJusticeCount * (lowHp ? 0.30f : 0.15f);
            }
            // Bloodthirster 固定 20% 吸血
            totalLifesteal += countCharmItems(player, Moditems.Bloodthirster.get()) * 0.20f;
            // Radiant 版本同样计入
            int radiantHandOfJusticeCount = countCharmItems(player, Moditems.Radiant_Hand_Of_Justice.get());
            if (radiantHandOfJusticeCount > 0) {
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                totalLifesteal += radiantHandOfJusticeCount * (lowHp ? 0.60f : 0.30f);
            }
            totalLifesteal += countCharmItems(player, Moditems.Radiant_Bloodthirster.get()) * 0.40f;
            // One point of reduction per full two points of lifesteal, rounded down. Example:
            // Insatiable_Tome (0.24) plus Bloodweeper (0.50) is 0.74 lifesteal, 74 / 2 = 37 steps,
            // adding 0.37 before the cap.
            int steps = (int) Math.floor(totalLifesteal * 100f / 2f);
            reduction += steps * 0.01f;
        }

        // The cap applies after the lifesteal conversion, so the converted share cannot push the
        // total past 0.9 either.
        return Math.min(reduction, 0.90f);
    }

    /**
     * Sums KILL_STACKS over every Rune_Sword in the charm slots, reading 0 for a stack that never
     * received the component; the two helpers below follow the same pattern for their own items.
     */
    private static int getRuneSwordStacks(Player player) {
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int total = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Rune_Sword.get())) {
                total += stack.getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
            }
        }
        return total;
    }

    /**
     * Same scan as getRuneSwordStacks for Greeds_Bite; two worn copies each at the cap of 25
     * return 50.
     */
    private static int getGreedsBiteStacks(Player player) {
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int total = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Greeds_Bite.get())) {
                total += stack.getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
            }
        }
        return total;
    }

    // 巨人之握：累计饰品栏中所有巨人之握的击杀层数
    private static int getGiantsGripStacks(Player player) {
        // Returns 0 when Curios data or the charm slot type is absent, so getCooldownReduction
        // then simply gets no stack bonus.
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int total = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Giants_Grip.get())) {
                total += stack.getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
            }
        }
        return total;
    }

    /**
     * The attack without the bonuses that are a share of the attack: Kraken's Wrath, Hand of
     * Justice, Titan's Resolve and their Radiant forms. All six read the attack through this, as
     * two that read each other's bonus would raise each other every second without end.
     */
    private static double getAttackWithoutPercentBonuses(AttributeInstance attackAttr) {
        // getValue already contains every modifier, so subtracting the six bonus amounts leaves
        // the total without them. Example: a value of 30 that includes a Kraken bonus of 5 and a
        // Hand of Justice bonus of 7.2 reads as 17.8. A bonus its handler removed before calling
        // this reads as null and is skipped.
        double attack = attackAttr.getValue();
        for (String path : new String[] {"krakens_wrath_passive_attack", "hand_of_justice_passive_attack",
                "titans_resolve_passive_attack", "radiant_krakens_wrath_passive_attack",
                "radiant_hand_of_justice_passive_attack", "radiant_titans_resolve_passive_attack"}) {
            AttributeModifier modifier = attackAttr.getModifier(ResourceLocation.fromNamespaceAndPath("chimera", path));
            if (modifier != null) attack -= modifier.amount();
        }
        return attack;
    }

    public static boolean isFriendlyFireEnabled(Level level) {
        // Reads the CHIMERA_FRIENDLY_FIRE game rule of the level; the area-damage handlers skip
        // every other player in range when it is false and hit them like any other entity when it
        // is true.
        return level.getGameRules().getBoolean(ModGameRules.CHIMERA_FRIENDLY_FIRE);
    }

    // ==================== 暴击：按暴击率额外触发暴击 ====================
    private void onCriticalHit(CriticalHitEvent event) {
        // A hit that is already a vanilla critical keeps the vanilla result, so the charm chance
        // only rolls for hits that would not otherwise crit. nextFloat lies in [0, 1), so a total
        // chance of 1 or more makes every such hit critical.
        if (event.isVanillaCritical()) return;
        Player player = event.getEntity();
        float chance = getCritChance(player);
        if (chance <= 0) return;
        if (player.getRandom().nextFloat() < chance) {
            event.setCriticalHit(true);
            // 1.5 is the vanilla critical multiplier, so without Eternity_Blade a charm critical
            // deals the same bonus as a jump critical.
            float critMult = 1.5f;
            // 永恒之刃：暴击倍率 +20%，每 2% 暴击率再 +1%，加成上限 50%
            int eternity = countCharmItems(player, Moditems.Eternity_Blade.get());
            if (eternity > 0) {
                // Example: one Eternity_Blade alone gives a 0.20 chance, floor(0.20 / 0.02) = 10,
                // bonus 0.2 + 0.10 = 0.30, multiplier 1.8. The 0.5 cap is reached once the chance
                // is 0.60, where the bonus would be 0.2 + 30 * 0.01.
                float bonus = 0.2f + (float) Math.floor(chance / 0.02f) * 0.01f;
                bonus = Math.min(bonus, 0.5f);
                critMult = 1.5f + bonus;
            }
            event.setDamageMultiplier(critMult);
        }
    }

    private void onLivingDamagePost(LivingDamageEvent.Post event) {
        // Runs after damage has been applied, so getNewDamage is the final amount after armor and
        // other reductions. The player is the source's causing entity, which for arrows and other
        // projectiles is the shooter, so ranged hits heal as well.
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
            // The percentages add and the sum may exceed 1, in which case the heal is larger than
            // the damage dealt. Example: Vampiric_Scythe (0.08) and Bloodweeper (0.50) make 0.58,
            // so 20 final damage heals 11.6. This list must stay in step with the lifesteal sum in
            // getCooldownReduction.
            float lifestealPercent = scytheCount * 0.08f + pageCount * 0.08f + bloodsoulCount * 0.12f + grimoireCount * 0.12f + mortalCount * 0.20f + doomsdayCount * 0.20f + bloodweeperCount * 0.50f + splendorCount * 0.12f + insatiableCount * 0.24f +
                    bloodthirsterCount * 0.20f + radiantBloodthirsterCount * 0.40f;
            if (handOfJusticeCount > 0) {
                // The low-health test is strict, so at exactly half health each Hand_Of_Justice
                // gives the lower 0.15.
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
            float healAmount = event.getNewDamage() * lifestealPercent;
            // player.heal fires LivingHealEvent, so onLivingHeal can still shrink or grow this
            // amount.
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
        boolean foundFirst = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.is(Moditems.Famous_Blade_Siming.get())) {
                // The copy in the lowest-numbered slot is kept; every later copy is dropped near
                // the player and its slot emptied.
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
        // LivingIncomingDamageEvent comes before armor, resistance and absorption are applied, so
        // this compares health with the raw amount: a hit that armor would have brought below
        // lethal still counts as lethal here.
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
        // The gate reads the trigger time and the duration stored at that moment from persistent
        // data; the vanilla item cooldown set below is written alongside but not consulted here.
        // Storing the duration keeps the gate at the cooldown that applied when it fired, even if
        // the player's reduction changes later.
        long lastTrigger = player.getPersistentData().getLong("famous_blade_cooldown");
        int lastDuration = player.getPersistentData().getInt("famous_blade_cooldown_duration");
        if (lastDuration == 0) lastDuration = 2400;
        if (currentTime - lastTrigger < lastDuration) return;
        // ===== 触发免死 =====
        event.setCanceled(true);
        player.setHealth(1.0F);
        // 设置冷却（2分钟，受冷却缩减影响）
        float reduction = getCooldownReduction(player);
        // Example: with a reduction of 0.25 the cooldown is (int)(2400 * 0.75) = 1800 ticks, and
        // 1800 is stored as the next gate.
        int actualCooldown = (int)(2400 * (1.0f - reduction));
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
        // On every damaging hit, each worn hunting item puts its mark on the target for 40 ticks;
        // counts above one change nothing. Rune_Sword and Giants_Grip both apply CHASING_HUNTING,
        // so wearing both just refreshes the same effect twice.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (event.getSource().getEntity() == event.getEntity()) return;
        // 狩猎术刀：附加狩猎
        int knifeCount = countCharmItems(player, Moditems.Hunting_Knife.get());
        if (knifeCount > 0 && event.getEntity() instanceof LivingEntity target) {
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
            target.addEffect(new MobEffectInstance(ModEffects.CHASING_HUNTING, 40, 0, false, false));
        }
    }

    // ==================== 狩猎物品：被狩猎后削弱攻击 ====================
    private void onHuntedAttack(LivingIncomingDamageEvent event) {
        // Any attacker carrying one of the four hunting marks, player or mob, deals 25% less,
        // whoever the target is. Marks land on targets the wearer hits, so a marked mob hitting
        // back is weakened. The cut multiplies with others: with Malfunction as well, 0.75 * 0.80
        // = 0.60.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        // 如果攻击者拥有狩猎类状态，削弱其攻击
        if (attacker.hasEffect(ModEffects.HUNTING)
                || attacker.hasEffect(ModEffects.GUERRILLA_HUNTING)
                || attacker.hasEffect(ModEffects.CHASING_HUNTING)
                || attacker.hasEffect(ModEffects.GREED_HUNTING)) {
            event.setAmount(event.getAmount() * 0.75f);
        }
    }

    // ==================== 狩猎物品：击杀增加经验 ====================
    private void onExperienceDrop(LivingExperienceDropEvent event) {
        // Credit goes to the entity getKillCredit reports, and non-player killers return early.
        // Any number of the seven hunting items gives a single 1.5x on the original drop, rounded
        // down: 7 xp becomes 10. Because the value is rebuilt from getOriginalExperience, changes
        // earlier listeners made to the dropped amount are overwritten.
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
        event.setDroppedExperience((int)(event.getOriginalExperience() * 1.5f));
    }

    // ==================== 坚忍防护靴：防御特性 ====================
    private void onBootsDamageReduction(LivingIncomingDamageEvent event) {
        // Looks only at the feet slots; one or more Boots_Of_Fortitude give the same 12% cut,
        // taken on the raw incoming amount before armor.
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
        // The count covers six items for experience, while gold uses a separate weighting
        // recounted inside the 100-tick branch. tickCount != 0 keeps both rewards off the entity's
        // very first tick.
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
            // Example: one Knowledge_Gem and one Crimson_Shadow_Radiance make count 2, which gives
            // 10 experience every 60 ticks and 1 + 1 * 2 = 3 nuggets every 100 ticks.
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
            int total = vanillaCount + crimsonCount * 2;
            if (total > 0) {
                player.addItem(new ItemStack(Items.GOLD_NUGGET, total));
            }
        }
    }

    // ==================== 重生后回满血量 ====================
    private void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only raises a one-tick flag on the respawned player; onPlayerTickRespawnHeal sets health
        // to the maximum on this player's next post-tick rather than inside the respawn event
        // itself.
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // 延迟到下一个 tick 回满血量
        player.getPersistentData().putInt("chimera_respawn_heal_delay", 1);
    }

    private void onPlayerTickRespawnHeal(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // A missing key reads 0, so players with no pending heal leave at once. Values above 1
        // count down by one per tick and are written back; the tick that reaches 0 removes the key
        // and heals.
        int delay = player.getPersistentData().getInt("chimera_respawn_heal_delay");
        if (delay <= 0) return;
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
        // Health is stored at logout so that onPlayerLogin and onPlayerTickLoginHeal can restore
        // it one tick after the next login.
        player.getPersistentData().putFloat("chimera_saved_health", player.getHealth());
    }

    private void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // A missing key reads 0, and the savedHealth > 0 test skips both that case and a player
        // who logged out with no health, so nothing is queued for them.
        float savedHealth = player.getPersistentData().getFloat("chimera_saved_health");
        if (player.level() instanceof ServerLevel
                && savedHealth > 0) {
            // 延迟到 tick 中恢复血量
            player.getPersistentData().putFloat("chimera_pending_health", savedHealth);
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
            // Transient attribute modifiers are not saved with the player, so charm bonuses to max
            // health return only when their own tick handlers next run; the stored value is
            // clamped to the maximum in force on this tick and the rest is not kept.
            float pendingHealth = player.getPersistentData().getFloat("chimera_pending_health");
            if (pendingHealth > 0) {
                float maxHealth = player.getMaxHealth();
                player.setHealth(Math.min(pendingHealth, maxHealth));
            }
            // Both keys are removed whether or not a heal was applied, so one login restores
            // health at most once.
            player.getPersistentData().remove("chimera_login_heal_delay");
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
        // Nothing is added at zero toughness, and since the old modifier is already gone,
        // unequipping the boots clears the bonus within a second.
        if (bonus > 0) {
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
            int newValue = Math.min(current + 10, 20);
            foodData.setFoodLevel(newValue);
        }
    }

    // ==================== 迅疾之靴：攻击后自我治疗 ====================
    private void onRapidBootsAttack(LivingDamageEvent.Post event) {
        // Heals a flat 6 per hit the wearer causes, projectile hits included, no matter how many
        // boots are worn.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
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

    /**
     * Runs every tick: counts unbroken sprinting ticks in persistent data and, after 60 of them,
     * adds +35% of base movement speed that stays until sprinting stops. Unequipping removes the
     * modifier and resets both saved values. Example: base speed 0.1 gains 0.035.
     */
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
            speedAttr.removeModifier(passiveId);
            player.getPersistentData().putInt("chimera_deftness_sprint_ticks", 0);
            player.getPersistentData().putBoolean("chimera_deftness_active", false);
            return;
        }

        boolean isSprinting = player.isSprinting();
        int sprintTicks = player.getPersistentData().getInt("chimera_deftness_sprint_ticks");
        boolean currentlyActive = player.getPersistentData().getBoolean("chimera_deftness_active");

        // Any tick without sprinting resets the count to 0, so the 60 ticks must be consecutive.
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
            // Particles follow the player's tickCount, so they appear on every third tick while
            // the boost lasts.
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

        // Written on every tick with the boots worn, including the reset to 0 after sprinting
        // stops.
        player.getPersistentData().putInt("chimera_deftness_sprint_ticks", sprintTicks);
    }

    private void onGuerrillaMacheteHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        // Either Guerrilla_Machete or Patrol_Axe marks the target with GUERRILLA_HUNTING for 40
        // ticks; the sum only decides whether the mark is applied.
        int count = countCharmItems(player, Moditems.Guerrilla_Machete.get())
                + countCharmItems(player, Moditems.Patrol_Axe.get());
        if (count == 0) return;

        if (event.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(ModEffects.GUERRILLA_HUNTING, 40, 0, false, false));
        }
    }

    /**
     * Runs for every living death on the server. The killer, when it is a player, and any other
     * player in the same level within 3 blocks of that killer gains one kill stack on every
     * hunting item in their charm slots. When the killer is not a player, no ServerPlayer equals
     * it and the other branch needs a Player, so nobody gains.
     */
    private void onGuerrillaMacheteKill(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.level().isClientSide()) return;
        if (!(dead.level() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;

        LivingEntity killer = dead.getKillCredit();
        if (killer == null) return;

        for (net.minecraft.server.level.ServerPlayer player : serverLevel.getServer().getPlayerList().getPlayers()) {
            if (player.level() != dead.level()) continue;

            boolean shouldReward = false;
            if (player == killer) {
                shouldReward = true;
            } else if (killer instanceof Player) {
                // distanceTo measures between entity positions, so the 3-block reach is centred on
                // the killer, not on the dead entity.
                if (player.distanceTo(killer) <= 3.0) shouldReward = true;
            }

            if (!shouldReward) continue;

            var curiosOpt = top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player);
            if (curiosOpt.isEmpty()) continue;
            var handlerOpt = curiosOpt.get().getStacksHandler("charm");
            if (handlerOpt.isEmpty()) continue;
            var stacks = handlerOpt.get().getStacks();

            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);

                // 判断狩猎饰品及其最大层数上限
                boolean is25Layer = stack.is(Moditems.Rune_Sword.get())
                        || stack.is(Moditems.Greeds_Bite.get())
                        || stack.is(Moditems.Giants_Grip.get());
                boolean isOtherHunter = stack.is(Moditems.Guerrilla_Machete.get())
                        || stack.is(Moditems.Chasing_Blade.get())
                        || stack.is(Moditems.Patrol_Axe.get());

                // The three 25-cap items feed the stack bonus in getCooldownReduction; the other
                // three cap at 15. stack.set writes the component on the stack in the slot, so the
                // count stays with the item.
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

        // Each damaging hit marks the target with CHASING_HUNTING for 40 ticks when at least one
        // Chasing_Blade is worn.
        int count = countCharmItems(player, Moditems.Chasing_Blade.get());
        if (count == 0) return;

        if (event.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(ModEffects.CHASING_HUNTING, 40, 0, false, false));
        }
    }

    private void onHonorGuardTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // Every 100 ticks the wearer heals 0.4% of max health per item, and every other player in
        // the wearer's box grown by 3 blocks heals 0.2% of the wearer's max health per item.
        // Example: 40 max health and two items heal the wearer 0.32 and each ally 0.16.
        int count = countCharmItems(player, Moditems.Honor_Guard.get());
        if (count == 0) return;

        if (player.tickCount == 0 || player.tickCount % 100 != 0) return;

        // 自身回血：每个效果为 0.4%
        float selfHeal = player.getMaxHealth() * 0.004f * count;
        if (selfHeal > 0) {
            player.heal(selfHeal);
        }

        // 周围盟友回血：每个效果 0.2%，范围3格
        float allyHeal = player.getMaxHealth() * 0.002f * count;
        if (allyHeal > 0) {
            // getEntitiesOfClass returns the wearer too, hence the ally != player check; the area
            // is a box, so a player off at a corner, up to 3 blocks out on each axis, still
            // counts.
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

        // Every 100 ticks: +10 food for the wearer, and +5 food plus Speed II for 200 ticks to
        // each other player in range. None of it scales with item count, and the 200-tick effect
        // outlasts the 100-tick cycle, so a nearby ally keeps speed without a gap.
        int count = countCharmItems(player, Moditems.Extreme_Shadow.get());
        if (count == 0) return;

        if (player.tickCount == 0 || player.tickCount % 100 != 0) return;

        // 自身饱食度+10
        var foodData = player.getFoodData();
        int newValue = Math.min(foodData.getFoodLevel() + 10, 20);
        foodData.setFoodLevel(newValue);

        // 周围盟友：饱食度+5 + 速度II
        var nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0));
        for (Player ally : nearbyPlayers) {
            if (ally != player) {
                var allyFood = ally.getFoodData();
                int allyNew = Math.min(allyFood.getFoodLevel() + 5, 20);
                allyFood.setFoodLevel(allyNew);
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
                ally.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 200, 3, false, false));
                ally.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, false, false));
            }
        }
    }

    /**
     * Lowers the target's armor for this hit, then rewrites the incoming amount so that when the
     * game later applies the real armor, the result equals what the lowered armor would have let
     * through. Percent penetration takes the highest source and ignores counts; flat penetration
     * from Breakthrough_Robe scales with count. Toughness is never lowered.
     */
    private void onArmorPenetrationHit(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int starbreakerCount = countCharmItems(player, Moditems.Starbreaker.get());
        int daybreakerCount = countCharmItems(player, Moditems.Daybreaker_Of_Virtue.get());
        int voidStaffCount = countCharmItems(player, Moditems.Void_Staff.get());
        int breakthroughCount = countCharmItems(player, Moditems.Breakthrough_Robe.get());

        // 百分比穿透（取最高）
        float percentPen = 0;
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
            // Example: 100 max health gives min(3, 150) = 3 armor per robe; the 150 cap binds only
            // from 5000 max health.
            flatPen = (float) (Math.min(maxHp * 0.03, 150.0) * breakthroughCount);
        }

        if (percentPen <= 0 && flatPen <= 0) return;

        // 当前护甲和护甲韧性
        double armor = target.getAttributeValue(Attributes.ARMOR);
        // With no armor there is nothing to penetrate, and the raw amount is left as it is.
        if (armor <= 0) return;
        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);

        float originalDamage = event.getAmount();

        // 计算降低后的护甲值
        float newArmor = (float) armor;
        // Percent first, then flat: armor 20 with Void_Staff (45%) becomes 11, and one robe at 100
        // max health takes it to 8.
        newArmor = newArmor * (1.0f - percentPen);
        newArmor = Math.max(0, newArmor - flatPen);

        // 使用降低后的护甲值计算实际伤害
        float targetAfter = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
                target, originalDamage, event.getSource(), newArmor, (float) toughness);

        // 反向求解原始伤害，使按原护甲结算后等于穿透后受到的伤害
        float solved = solveOriginalDamage(target, event.getSource(), targetAfter, (float) armor, (float) toughness);
        // Example with toughness 0: 10 damage against armor 20 would become 4; against armor 8 it
        // becomes 8.8, and solveOriginalDamage finds about 16.6 as the amount armor 20 turns into
        // 8.8, so the event rises from 10 to about 16.6. Axe_Of_Torment and Twilight_Stream repeat
        // this inversion on whatever amount is left here.
        event.setAmount(solved);
    }

    /**
     * Once a second rebuilds a toughness bonus of half the current attack value, capped at 250
     * (reached at 500 attack). The old modifier is removed before the equip check, so unequipping
     * clears it at the next refresh. The attack read includes all attack modifiers, the percent
     * bonuses included. Example: 12 attack gives 6 toughness.
     */
    private void onDemonsbaneTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        // 每秒 (20 tick) 更新一次护甲韧性
        if (player.tickCount % 20 != 0) return;

        net.minecraft.world.entity.ai.attributes.AttributeInstance toughnessAttr = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
        if (toughnessAttr == null) return;

        net.minecraft.resources.ResourceLocation passiveId = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "demonsbane_passive");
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
            float bonusDamage = (float) (player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.45);
            event.setAmount(event.getAmount() + bonusDamage);
        }
    }

    /**
     * Applies to every living entity's healing, lifesteal and the charm heals in this class
     * included, since player.heal fires this event.
     */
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
                    // Missing health is clamped to [0, 1] and counted in whole tenths. Example: 13
                    // of 20 health is 0.35 missing, 3 steps, so one Eye_Of_The_Phoenix multiplies
                    // the heal by 1.195; with Grievous Wounds as well the net factor is 0.6 *
                    // 1.195 = 0.717.
                    float missingRatio = 1.0f - (player.getHealth() / maxHp);
                    if (missingRatio < 0) missingRatio = 0;
                    if (missingRatio > 1) missingRatio = 1;

                    int steps = (int) Math.floor(missingRatio * 10.0f);
                    if (steps > 0) {
                        float bonus = steps * 0.065f * count;
                        event.setAmount(event.getAmount() * (1.0f + bonus));
                    }
                }
            }
        }
    }

    /**
     * Checks twice a second; below 40% health and off cooldown it heals (11.5 + 4% of max health)
     * per item and starts a cooldown scaled by getCooldownReduction. Example: 40 max health and
     * one item heal 13.1.
     */
    private void onMortalReminderTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.tickCount % 10 != 0) return;

        int count = countCharmItems(player, Moditems.Mortal_Reminder.get());
        if (count == 0) return;

        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();

        if (health >= maxHealth * 0.4f) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Mortal_Reminder.get())) return;

        // 回复 11.5 + 最大血量 4% 的血量，乘以饰品数量
        float healAmount = (11.5f + maxHealth * 0.04f) * count;
        player.heal(healAmount);

        // 进入冷却（受冷却缩减影响）
        float reduction = getCooldownReduction(player);
        // The base is 400 ticks; with a reduction of 0.5 the cooldown is 200.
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

        // Each damaging hit gives the target Grievous Wounds for 60 ticks, which cuts its healing
        // to 60% in onLivingHeal; the count only decides whether it applies.
        target.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
    }

    /**
     * At most once per cooldown, slows the target and gives it Malfunction for 60 ticks. The gate
     * is a stored last-trigger time compared with 160 ticks scaled by the current reduction,
     * recomputed on every hit: with a reduction of 0.5 the gap is 80 ticks.
     */
    private void onPureSkyHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Pure_Sky.get());
        if (count == 0) return;

        long currentTime = player.level().getGameTime();
        long lastTrigger = player.getPersistentData().getLong("pure_sky_passive_cooldown");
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
        // Applies to any attacker carrying Malfunction, player or mob, against any target.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!attacker.hasEffect(ModEffects.MALFUNCTION)) return;

        // 故障效果：造成的伤害降低 20%
        event.setAmount(event.getAmount() * 0.80f);
    }

    /**
     * Adds 16 plus 7% of the target's current health to the raw amount, at most once per 20 ticks
     * and regardless of count; armor then reduces the total. Example: a target at 100 health takes
     * 23 extra before armor. Targets already dying are skipped.
     */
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
        player.getPersistentData().putLong("doomsday_ruin_cooldown", currentTime);

        // 额外 16 点伤害 + 目标当前生命值 7%
        float bonusDamage = 16f + target.getHealth() * 0.07f;
        event.setAmount(event.getAmount() + bonusDamage);
    }

    /**
     * Once a second, at full health and off cooldown, grants Absorption for 600 ticks worth about
     * half of max health, then starts a cooldown scaled by getCooldownReduction. The count only
     * decides whether it applies.
     */
    private void onBloodweeperTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.tickCount % 20 != 0) return;

        int count = countCharmItems(player, Moditems.Bloodweeper.get());
        if (count == 0) return;

        if (player.getHealth() < player.getMaxHealth()) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Bloodweeper.get())) return;

        float absorptionNeeded = player.getMaxHealth() * 0.5f;
        // Each Absorption level gives 4 points, so the needed amount is rounded up to whole
        // levels. Example: 20 max health needs 10, ceil(2.5) - 1 = 2, Absorption III, 12 points.
        int amplifier = (int) Math.ceil(absorptionNeeded / 4.0) - 1;
        if (amplifier < 0) amplifier = 0;

        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, amplifier, false, false));

        float reduction = getCooldownReduction(player);
        // The base is 600 ticks, the same as the Absorption's duration when no reduction applies.
        int actualCooldown = (int) ((20f * 30) * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Bloodweeper.get(), actualCooldown);
    }

    /**
     * Calculates the total critical hit chance bonus from all equipped charms.
     */
    public static float getCritChance(Player player) {
        // Sums a fixed share per worn item with no cap; onCriticalHit treats any total of 1 or
        // more as a certain critical on hits that are not already vanilla criticals.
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

        // Example: Boxing_Gloves and Sunchaser give 0.08 + 0.15 = 0.23.
        return (boxing * 0.08f) + (thunder * 0.12f) + (cloud * 0.12f) + (eternity * 0.20f) + (master * 0.20f) + (shadow * 0.20f) + (sun * 0.15f) + (dawn * 0.15f) + (shadowSleeve * 0.20f) + (steadfast * 0.20f) + (justice * 0.20f) + (radiantSteadfast * 0.40f) + (radiantJustice * 0.40f);
    }

    /**
     * Solves for the original damage amount required to result in a specific final damage
     * after applying armor modifications.
     * Uses binary search over the vanilla armor formula.
     */
    public static float solveOriginalDamage(LivingEntity entity, DamageSource source, float targetFinalDamage, float targetArmor, float toughness) {
        // Inverts the armor formula: finds the incoming amount that getDamageAfterAbsorb turns
        // into targetFinalDamage at the given armor and toughness. Bisection works because that
        // result grows as the incoming amount grows. Zero or negative targets return 0.
        if (targetFinalDamage <= 0) return 0;
        
        float low = 0;
        // Vanilla armor removes at most 80% of damage, so 20 times the target is enough when only
        // armor applies; the floor of 100 keeps the bound usable for very small targets.
        float high = Math.max(targetFinalDamage * 20.0f, 100.0f); // Upper bound guess
        
        // Check if high is sufficient
        float damageCap = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(entity, high, source, targetArmor, toughness);
        if (damageCap < targetFinalDamage) {
            // If even the upper bound falls short, the bound itself is returned rather than a
            // larger value.
            return high;
        }

        // Bisection method for 30 iterations
        for (int i = 0; i < 30; i++) {
            // Thirty halvings shrink the interval to high / 2^30, about 1e-7 for a bound of 100,
            // finer than float precision at most damage values.
            float mid = (low + high) / 2.0f;
            float resultDmg = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(entity, mid, source, targetArmor, toughness);
            
            if (resultDmg < targetFinalDamage) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // low stays below the target and high at or above it through every step, so the midpoint
        // of the last interval is returned.
        return (low + high) / 2.0f;
    }

    // 圣剑 Atmanvarna
    private void onMasterSwordHit(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        // Each hit refreshes a 60-tick window and raises a stored strength level by one, up to 30;
        // a hit after the window lapses starts again at 1. The wearer gets Speed II and Strength
        // at that level for 60 ticks. Example: three hits within three seconds give Strength III.
        // The count only decides whether it applies.
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int master = countCharmItems(player, Moditems.Master_Sword.get());
        if (master == 0) return;

        // Check buff state
        long currentTime = player.level().getGameTime();
        long buffEndTime = player.getPersistentData().getLong("master_sword_buff_end");
        int level = player.getPersistentData().getInt("master_sword_strength_level");
        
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
        // Adds a flat 8 to every raw hit. A stored hit counter adds a further 28 and a lightning
        // bolt on the third hit, if at least 20 ticks passed since the last one; when that gate
        // blocks it, the counter keeps rising and the next hit after the gate opens triggers.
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
        if (attackCount >= 3) {
            long currentTime = player.level().getGameTime();
            long lastLightningTime = player.getPersistentData().getLong("sparkforged_lightning_cooldown");
            
            // Check cooldown (1 second = 20 ticks)
            if (currentTime - lastLightningTime >= 20L) {
                player.getPersistentData().putLong("sparkforged_lightning_cooldown", currentTime);
                player.getPersistentData().putInt("sparkforged_attack_count", 0);
                extraBonus += 28.0f;

                if (target.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                    net.minecraft.world.entity.LightningBolt bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(serverLevel);
                    if (bolt != null) {
                        bolt.moveTo(target.position());
                        // A visual-only bolt deals no damage and lights no fire; the extra 28
                        // above is all the damage this adds.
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
        // Each hit refreshes the 60-tick end tick and re-adds +20% of base attack speed and +10%
        // of base movement speed under fixed ids; onShadowBladeTick removes both once game time
        // reaches the end tick.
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
        if (atkSpeedAttr != null) {
            net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("chimera", "shadow_blade_storm_attack_speed");
            // Removing first is required because vanilla refuses to add a modifier whose id is
            // already on the attribute.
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
    
    private void onShadowBladeTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Runs every tick for every player; for players who never triggered the buff the missing
        // key reads 0, so the removals run each tick and do nothing when the modifiers are absent.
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
        // Takes a flat 13.5 off the target's armor through the same inversion as
        // onArmorPenetrationHit, not scaled by count. Example, toughness 0: 10 damage at armor 20
        // would be 4, at armor 6.5 it is 9.4, and the amount becomes about 17.25.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int axeCount = countCharmItems(player, Moditems.Axe_Of_Torment.get());
        if (axeCount == 0) return;
        
        double armor = target.getAttributeValue(Attributes.ARMOR);
        if (armor <= 0) return;
        
        // Armor Penetration logic
        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float incomingDamage = event.getAmount();
        
        float reduction = 13.5f;
        double effectiveArmor = Math.max(0, armor - reduction);
        
        float targetDamage = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
            target, incomingDamage, event.getSource(), (float) effectiveArmor, (float) toughness
        );
        
        float correctedAmount = solveOriginalDamage(
            target, event.getSource(), targetDamage, (float) armor, (float) toughness
        );
        
        event.setAmount(correctedAmount);
    }
    
    // 制裁 Fell The Mighty
    private void onFellTheMightyHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Multiplies the raw amount by 1.3 while the target is below half its max health; extra
        // copies add nothing.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        
        int fellCount = countCharmItems(player, Moditems.Fell_The_Mighty.get());
        if (fellCount == 0) return;
        
        float maxHealth = target.getMaxHealth();
        if (target.getHealth() >= maxHealth * 0.50f) return;
        
        // Triggered
        event.setAmount(event.getAmount() * 1.30f);
    }
    
    // 逐日者 Sunchaser
    private void onSunchaserTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Only cleans up: once game time reaches sunchaser_buff_end, which reads 0 when unset, it
        // removes the range and speed modifiers under their fixed ids, doing nothing when they are
        // absent.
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
        // Hits inside a 60-tick window raise windchaser_stacks by one up to 5; a hit after the
        // window resets them to 1. Each hit refreshes the window and rebuilds the speed modifiers,
        // and onWindchaserDamage reads the same keys for the damage bonus.
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;

        int windchaser = countCharmItems(player, Moditems.Windchaser.get());
        if (windchaser == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("windchaser_buff_end");
        int stacks = player.getPersistentData().getInt("windchaser_stacks");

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
        player.getPersistentData().putInt("windchaser_stacks", 0);
    }

    // 逐风者 Windchaser Damage Bonus
    private void onWindchaserDamage(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Example: 5 stacks multiply the raw amount by 1.10.
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        int windchaser = countCharmItems(player, Moditems.Windchaser.get());
        if (windchaser == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("windchaser_buff_end");
        // The end-tick test keeps stacks from counting between expiry and the tick handler's
        // reset; a missing end tick reads 0, so the bonus is off until the first hit.
        if (currentTime >= buffEnd) return; // Buff expired

        int stacks = player.getPersistentData().getInt("windchaser_stacks");
        if (stacks <= 0) return;

        // +2% Damage per stack
        float multiplier = 1.0f + (stacks * 0.02f);
        event.setAmount(event.getAmount() * multiplier);
    }

    /**
     * Stacks of 0 remove both modifiers and add nothing; otherwise each attribute gets +2% of base
     * per stack. Example: 3 stacks give +6% attack and movement speed.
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
        // While shadow_sleeve_arrow_buff_end lies ahead, heals 13 + 6% of max health on ticks
        // whose tickCount is a multiple of 20; afterwards it removes the speed modifier on each
        // tick. Example: 40 max health heals 15.4 a second.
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
        // Removes the immobile speed modifier once splendor_moon_guard_end is reached;
        // onSplendorAttack and onSplendorEffect read the same end tick to block attacks and
        // harmful effects until then.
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
        // AttackEntityEvent is the player's melee attack on an entity, so cancelling it stops
        // melee hits only; projectile damage goes through.
        if (player.level().isClientSide()) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("splendor_moon_guard_end");
        
        if (currentTime < buffEnd) {
            event.setCanceled(true);
        }
    }
    
    private void onSplendorEffect(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("splendor_moon_guard_end");
        
        if (currentTime >= buffEnd) return;
        
        // Only HARMFUL effects are refused; beneficial and neutral ones still apply during the
        // window.
        if (event.getEffectInstance().getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
            event.setResult(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }
    
    // 烈曜制裁 Blazing Dominator
    private void onBlazingDominatorTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Every 5 ticks, first clears an expired shield's speed modifier, then triggers a new
        // shield when health is below 30% and the item is off cooldown; up to 4 ticks can pass
        // below the threshold before the check sees it.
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
        // Clears harmful effects, grants Absorption worth 50 + 7.5% of max health for 80 ticks,
        // adds +30% of base movement speed until the tick handler sees the 80-tick end pass, and
        // starts an 1800-tick cooldown scaled by getCooldownReduction.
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

        // Example: 40 max health gives 3 + 50 = 53, ceil(13.25) - 1 = 13, Absorption XIV, 56
        // points.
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
        int cooldownTicks = (int)(1800 * (1.0f - cdr));
        player.getCooldowns().addCooldown(Moditems.Blazing_Dominator.get(), cooldownTicks);
    }
    
    private void onBlazingDominatorClearEffect(net.neoforged.neoforge.event.entity.living.MobEffectEvent.Applicable event) {
    }

    // 检验之流 Twilight Stream
    private void onTwilightStreamHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Each hit adds one Purification layer, kept as the effect's amplifier, up to 6, and
        // refreshes it to 80 ticks. The layer count after this hit sets an armor cut of 4 per
        // layer through the same inversion as onArmorPenetrationHit: the first hit already cuts 4,
        // the sixth and later cut 24.
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;
        if (source.getEntity() == event.getEntity()) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        int count = countCharmItems(player, Moditems.Twilight_Stream.get());
        if (count == 0) return;

        // 1. Add Purification Effect
        MobEffectInstance current = target.getEffect(ModEffects.PURIFICATION);
        // current.getAmplifier() + 1 turns the amplifier back into a layer count; no effect reads
        // as 0 layers.
        int currentLayers = (current == null) ? 0 : current.getAmplifier() + 1;
        int newLayers = Math.min(currentLayers + 1, 6);
        
        // Duration 80 ticks (4s)
        target.addEffect(new MobEffectInstance(ModEffects.PURIFICATION, 80, newLayers - 1, false, false));

        // 2. Armor Penetration Logic
        // -4 Armor * Layers
        
        double armor = target.getAttributeValue(Attributes.ARMOR);
        if (armor <= 0) return;

        double toughness = target.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float incomingDamage = event.getAmount();
        
        double reduction = newLayers * 4.0;
        
        double effectiveArmor = Math.max(0, armor - reduction);
        
        float targetDamage = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
            target, incomingDamage, event.getSource(), (float) effectiveArmor, (float) toughness
        );
        
        float correctedAmount = solveOriginalDamage(
            target, event.getSource(), targetDamage, (float) armor, (float) toughness
        );
        
        event.setAmount(correctedAmount);
    }

    /**
     * Stacks last 100 ticks from the latest hit and cap at 2. A hit that finds 2 stacks already
     * built, the third in a chain, adds 30% of current attack, at most once per 20 ticks. Example:
     * at 20 attack the third hit gains 6.
     */
    private void onGoldenBladeHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }
        if (source.getEntity() == event.getEntity()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        int count = countCharmItems(player, Moditems.Golden_Blade.get());
        if (count == 0) {
            return;
        }
        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("golden_blade_buff_end");
        int stacks = player.getPersistentData().getInt("golden_blade_stacks");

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

        // Stacks rise after the bonus check, so the first two hits only build attack speed: +10%
        // of base per stack.
        stacks = Math.min(stacks + 1, 2);
        player.getPersistentData().putInt("golden_blade_stacks", stacks);
        player.getPersistentData().putLong("golden_blade_buff_end", currentTime + 100L);

        updateGoldenBladeModifiers(player, stacks);
    }

    /**
     * Resets stacks and removes the attack speed modifier once the 100-tick window lapses; the
     * stacks == 0 test keeps this from running on idle ticks.
     */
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
        // Same 60-tick Grievous Wounds mark as onMortalReminderHit, for any Nightmares_Fang count.
        target.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
    }

    /**
     * Once a second adds 0.3 food per item through a saved fractional accumulator, then heals 1%
     * of max health per item if food was already full before this tick's gain, or 0.5% otherwise.
     */
    private void onHolyGrailTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Holy_Grail.get());
        if (count == 0) {
            return;
        }

        if (player.tickCount == 0 || player.tickCount % 20 != 0) {
            return;
        }

        FoodData foodData = player.getFoodData();
        boolean wasFull = foodData.getFoodLevel() >= 20;

        // Fractional food is accumulated and added once it reaches a whole point
        float foodAccum = player.getPersistentData().getFloat("holy_grail_food_accum");
        // Example with one item: the accumulator reads 0.3, 0.6, 0.9, then 1.2, when 1 food is
        // added and 0.2 carries over. It keeps rising while food sits at 20, and a point added
        // then is lost to the cap.
        foodAccum += 0.3F * count;
        if (foodAccum >= 1.0f) {
            int toAdd = (int) foodAccum;
            foodAccum -= toAdd;
            int newLevel = Math.min(foodData.getFoodLevel() + toAdd, 20);
            foodData.setFoodLevel(newLevel);
        }
        player.getPersistentData().putFloat("holy_grail_food_accum", foodAccum);

        float maxHealth = player.getMaxHealth();
        float healAmount = wasFull ?
                maxHealth * 0.01F * count :
                maxHealth * 0.005F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    private void onScepterOfReverberationHit(LivingIncomingDamageEvent event) {
        // Off cooldown (100 ticks scaled by getCooldownReduction), a hit sets off a burst at the
        // target that deals 28 generic damage to every living entity in a box reaching 1 block out
        // on each axis, the target included, skipping the wearer and, without friendly fire, other
        // players.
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

            entity.invulnerableTime = 0;
            // The generic damage source has no causing entity, so the on-hit handlers, which need
            // a player source, ignore these hits and the burst cannot chain into itself. Zeroing
            // invulnerableTime first lets each hurt land even inside a recent hit's immunity
            // window.
            entity.hurt(entity.damageSources().generic(),
                    28.0F);
        }
        // The player's own hit is still being dealt; clearing the cooldown that the hit above set
        // keeps it from being blocked.
        target.invulnerableTime = 0;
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
        if (target.isDeadOrDying()) {
            return;
        }
        // Adds AGONY for 80 ticks to each living target that survives the hit, for any item count.
        int count = countCharmItems(player, Moditems.Mask_Of_Agony.get());
        if (count == 0) {
            return;
        }

        target.addEffect(new MobEffectInstance(ModEffects.AGONY,
                80, 0, false, false));
    }

    private void onStaveOfSorceryHit(LivingDamageEvent.Post event) {
        // Same scheme as onMasterSwordHit with its own keys and a cap of 15: a 60-tick window,
        // Speed II, and Strength whose level rises by one per hit inside the window and restarts
        // at 1 after it.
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

        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED,
                60, 1, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST,
                60, strengthLevel - 1, false, false));
    }

    private void onProphecyOfTimeTick(PlayerTickEvent.Post event) {
        // Runs every tick. A rise in experience level since the stored level pays heroReward once,
        // however many levels were gained. From level 30 up, a 900-tick item cooldown loops and
        // pays heroReward each time it runs out; dropping below 30 stops the loop and clears the
        // cooldown. This cooldown is not scaled by getCooldownReduction.
        Player player = event.getEntity();
        if (player.level().isClientSide()) {
            return;
        }
        int count = countCharmItems(player, Moditems.Prophecy_Of_Time.get());
        if (count == 0) {
            return;
        }

        int currentLevel = player.experienceLevel;
        // contains() tells a stored 0 apart from no record, so the first tick with the item does
        // not count the jump from 0 to the current level as a rise.
        boolean hasRecord = player.getPersistentData().contains("prophecy_last_level");
        int lastLevel = player.getPersistentData().getInt("prophecy_last_level");

        if (hasRecord && currentLevel > lastLevel) {
            heroReward(player, count);
        }

        // The stored level is not updated while the item is unequipped, since the method returns
        // early, so levels gained meanwhile pay one reward when it is worn again.
        player.getPersistentData().putInt("prophecy_last_level", currentLevel);

        // At level 30 or above, a reward is granted each time the item cooldown runs out
        if (currentLevel >= 30) {
            boolean cycleActive = player.getPersistentData().getBoolean("prophecy_cycle_active");
            if (!cycleActive) {
                // The first tick at level 30 or above only starts the cooldown; the first reward
                // from the loop comes 900 ticks later.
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
            if (player.getPersistentData().getBoolean("prophecy_cycle_active")) {
                player.getPersistentData().putBoolean("prophecy_cycle_active", false);
                player.getCooldowns().removeCooldown(Moditems.Prophecy_Of_Time.get());
            }
        }
    }

    private void heroReward(Player player, int count) {
        // Heals 20% of max health and adds 4 food per item, food capped at 20. Example: two items
        // at 40 max health heal 16 and add 8 food.
        float healAmount = player.getMaxHealth() * 0.2F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
        FoodData foodData = player.getFoodData();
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
        // Removed before the count check, so unequipping clears the bonus at the next
        // once-a-second refresh.
        attackAttr.removeModifier(passiveId);

        int count = countCharmItems(player, Moditems.Breakthrough_Robe.get());
        if (count == 0) {
            return;
        }

        // Flat attack of 2% of max health per robe, capped at 100 per robe (reached at 5000 max
        // health). Example: 40 max health adds 0.8. This id is not among those
        // getAttackWithoutPercentBonuses subtracts, so the percent bonuses scale with it.
        double maxHp = player.getMaxHealth();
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

    /**
     * Raises the raw outgoing amount by 0.5% per full 10 points of current attack, per item.
     * Example: 45 attack and one tome give 4 steps, so ×1.02. The attack read includes every
     * attack modifier.
     */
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
        int steps = (int) Math.floor(attack / 10.0);
        if (steps <= 0) {
            return;
        }

        float bonus = steps * 0.005F * count;
        event.setAmount(event.getAmount() * (1 + bonus));
    }

    /**
     * Uses the same steps to cut raw incoming damage, capped at 90%. Example: 200 attack and two
     * tomes give 20 steps, a 0.2 cut, so ×0.8.
     */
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
        reduction = Math.min(reduction, 0.9f);
        event.setAmount(event.getAmount() * (1 - reduction));
    }

    /**
     * Every hit slows the target for 40 ticks; 15 flat per item is added at most once per 60 ticks
     * through the vanilla item cooldown, not scaled by getCooldownReduction.
     */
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

        if (!player.getCooldowns().isOnCooldown(Moditems.Frost_Staff.get())) {
            player.getCooldowns().addCooldown(Moditems.Frost_Staff.get(),
                    60);
            event.setAmount(event.getAmount() + 15.0F * count);
        }
    }

    /**
     * Reflects only while spikemail_reflect_end lies ahead, which reads 0 when unset. The attacker
     * takes 35% of the final damage per item as magic damage; magic damage has no causing entity,
     * so an attacker also wearing Spikemail does not reflect it back.
     */
    private void onSpikemailReflect(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        long currentTime = player.level().getGameTime();
        long reflectEnd = player.getPersistentData().getLong("spikemail_reflect_end");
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

        float reflectDamage = event.getNewDamage() * 0.35F * count;
        if (reflectDamage > 0) {
            // Zeroing invulnerableTime lets the reflected hit land even if the attacker was hurt a
            // moment ago.
            attacker.invulnerableTime = 0;
            attacker.hurt(attacker.damageSources().magic(), reflectDamage);
        }
    }

    /**
     * At most once per 20 ticks adds 1.5% of the wearer's max health per item, doubled to 3% below
     * half health. Example: 40 max health at 15 health with one item adds 1.2.
     */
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

        player.getPersistentData().putLong("blood_rage_passive_cooldown", currentTime);

        // Below half health the bonus ratio doubles
        float maxHealth = player.getMaxHealth();
        float ratio = player.getHealth() < maxHealth * 0.5f ?
                0.03F :
                0.015F;
        float bonusDamage = maxHealth * ratio * count;
        event.setAmount(event.getAmount() + bonusDamage);
    }

    private void onFrostImpactDebuff(MobEffectEvent.Added event) {
        // MobEffectEvent.Added fires once an effect is on the entity, so the harmful effect still
        // lands; at most once per 20 ticks this answers with Absorption for 100 ticks worth 10% of
        // current health per item.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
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
        // Rounded up to whole 4-point levels, so even a tiny amount gives Absorption I. Example:
        // 30 health and one item give 3, ceil(0.75) - 1 = 0, Absorption I, 4 points.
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

    /**
     * Off cooldown (60 ticks scaled), adds 5.5% of the wearer's max health per item to the raw
     * amount and heals half of that bonus at once, before armor is applied. Example: 40 max health
     * and one item add 2.2 and heal 1.1.
     */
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
        int actualCooldown = (int) (60.0F * (1 - reduction));
        player.getCooldowns().addCooldown(Moditems.Dragons_Rage.get(), actualCooldown);

        float bonusDamage = player.getMaxHealth() * 0.055F * count;
        event.setAmount(event.getAmount() + bonusDamage);

        float healAmount = bonusDamage * 0.5F;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    /**
     * Once a second deals 1.5% of the wearer's max health per item as magic damage to every living
     * entity in a box reaching 2 blocks out on each axis, and gives each Grievous Wounds for 60
     * ticks; the wearer is skipped and other players are hit only with friendly fire on.
     */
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
            entity.invulnerableTime = 0;
            entity.hurt(entity.damageSources().magic(), damage);
            entity.addEffect(new MobEffectInstance(ModEffects.GRIEVOUS_WOUNDS, 60, 0, false, false));
        }
    }

    /**
     * Stamps the time of every hit the player takes, with or without the item, so
     * onOverlordsPlatemailTick can tell how long ago the last one was.
     */
    private void onOverlordsPlatemailHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide()) {
            return;
        }
        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("overlords_platemail_last_hurt", currentTime);
    }

    /**
     * Once a second heals 1% of max health per item when the last hit was at least 40 ticks ago,
     * else 0.5%. A missing time reads 0, which counts as long ago.
     */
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
        boolean safe = (currentTime - lastHurt) >= 40L;

        float ratio = safe ?
                0.01F :
                0.005F;
        float healAmount = player.getMaxHealth() * ratio * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    /**
     * Off cooldown (260 ticks scaled), a hit shields the wearer and the lowest-health other player
     * in the grown box with (25 + 4% of max health) per item; with no one nearby the wearer alone
     * gets 1.5 times that. Example: 40 max health and one item give 26.6 each, Absorption VII
     * (28); alone 39.9, Absorption X (40).
     */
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
        int actualCooldown = (int) (260 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Dawnlight.get(), actualCooldown);

        // 护盾基础值 25，加最大生命值的 4%，再乘以件数
        float baseAbsorption = (25.0f + player.getMaxHealth() * 0.04f) * count;

        Player lowestAlly = null;
        float lowestHealth = Float.MAX_VALUE;
        List<Player> nearbyPlayers = player.level().getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(3.0D));

        for (Player ally : nearbyPlayers) {
            if (ally == player) continue;
            // The test is strict, so on a tie the first player found is kept.
            if (ally.getHealth() < lowestHealth) {
                lowestHealth = ally.getHealth();
                lowestAlly = ally;
            }
        }

        if (lowestAlly == null) {
            applyAbsorption(player, baseAbsorption * 1.5F);
        } else {
            applyAbsorption(player, baseAbsorption);
            applyAbsorption(lowestAlly, baseAbsorption);
        }
    }

    /**
     * Turns points into 4-point Absorption levels rounded up, lasting 60 ticks; vanilla keeps a
     * higher amplifier that is already active.
     */
    private void applyAbsorption(Player target, float amount) {
        if (amount <= 0) return;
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
            atkSpeedAttr.removeModifier(id);
            atkSpeedAttr.addTransientModifier(new AttributeModifier(
                    id, -0.4D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        }

        long currentTime = attacker.level().getGameTime();
        attacker.getPersistentData().putLong("ominous_premonition_end", currentTime + 60L);
    }

    private void onOminousPremonitionTick(EntityTickEvent.Post event) {
        // Runs for every entity every tick; the contains test returns early for all that were
        // never marked, and removing the key after cleanup stops further work.
        Entity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        if (!(entity instanceof LivingEntity living)) return;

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

    /**
     * Once a second rebuilds an armor bonus of 15% of toughness per item. Each time the item's
     * cooldown (300 ticks scaled) is not running, including the first tick it is worn, grants
     * Absorption for 300 ticks worth (40 + 7% of max health) per item. Example: 40 max health and
     * one item give 42.8, Absorption XI, 44 points.
     */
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
                armorAttr.removeModifier(witchId);

                // The toughness read includes the toughness bonuses from Boots_Of_Resistance,
                // Demonsbane and Crownguard.
                double toughness = player.getAttributeValue(Attributes.ARMOR_TOUGHNESS);
                // 每件提供护甲韧性 15% 的护甲值，按件数线性叠加
                double bonus = toughness * 0.15D * count;

                if (bonus > 0) {
                    armorAttr.addTransientModifier(new AttributeModifier(
                            witchId, bonus, AttributeModifier.Operation.ADD_VALUE
                    ));
                }
            }
        }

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

    /**
     * Triggers on a raw hit above 10% of current health while off cooldown (40 ticks scaled). The
     * cooldown is spent before the attacker test, so a large hit with no living attacker, such as
     * a fall, uses it up with no burst.
     */
    private void onGlacialBucklerHurt(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Glacial_Buckler.get());
        if (count == 0) return;

        float currentHealth = player.getHealth();
        if (event.getAmount() <= currentHealth * 0.10f) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Glacial_Buckler.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (40 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Glacial_Buckler.get(), actualCooldown);

        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        if (attacker == player) return;

        if (attacker.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.EXPLOSION, attacker.getX(), attacker.getY() + 0.5, attacker.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            serverLevel.sendParticles(ParticleTypes.SMOKE, attacker.getX(), attacker.getY() + 0.5, attacker.getZ(), 10, 0.3D, 0.3D, 0.3D, 0.02D);
            serverLevel.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6F, 1.6F);
        }

        // The burst centres on the attacker and reaches 1 block each way, so the attacker itself
        // is hit: 26 generic damage per item, -15% of base attack speed and Slowness II for 40
        // ticks, with the end tick stored for onGlacialBucklerTick.
        AABB area = new AABB(attacker.getX() - 1.0D, attacker.getY() - 1.0D, attacker.getZ() - 1.0D, attacker.getX() + 1.0D, attacker.getY() + 1.0D, attacker.getZ() + 1.0D);
        List<LivingEntity> nearbyEntities = attacker.level().getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity entity : nearbyEntities) {
            if (entity == player) continue;
            if (entity instanceof Player && !isFriendlyFireEnabled(player.level())) continue;

            entity.invulnerableTime = 0;

            // 效果：造成 26 * 件数 的通用伤害
            entity.hurt(entity.damageSources().generic(), 26.0f * count);

            AttributeInstance atkSpeedAttr = entity.getAttribute(Attributes.ATTACK_SPEED);
            if (atkSpeedAttr != null) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "glacial_buckler_slow");
                atkSpeedAttr.removeModifier(id);
                atkSpeedAttr.addTransientModifier(new AttributeModifier(id, -0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1, false, false));

            long currentTime = entity.level().getGameTime();
            entity.getPersistentData().putLong("glacial_buckler_end", currentTime + 40L);
        }
    }

    private void onGlacialBucklerTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Same cleanup pattern as onOminousPremonitionTick, for the glacial_buckler_slow modifier.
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

    /**
     * A second lethal-hit save, reached only when onLivingDamage did not already cancel the event.
     * Off cooldown (3000 ticks scaled) it cancels the hit, sets health to 1 and starts a 40-tick
     * stasis of Resistance V, zero movement speed and cancelled melee attacks; onSageSanctuaryTick
     * then lifts it and heals 150.
     */
    private void onSageSanctuaryRevive(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (player.getHealth() - event.getAmount() > 0) return;

        int count = countCharmItems(player, Moditems.Sages_Sanctuary.get());
        if (count == 0) return;

        if (player.getCooldowns().isOnCooldown(Moditems.Sages_Sanctuary.get())) return;

        event.setCanceled(true);
        player.setHealth(1.0f);

        float reduction = getCooldownReduction(player);
        // Example: a reduction of 0.5 gives 1500 ticks.
        int actualCooldown = (int) (3000 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Sages_Sanctuary.get(), actualCooldown);

        long currentTime = player.level().getGameTime();
        player.getPersistentData().putLong("sage_sanctuary_end", currentTime + 40L);

        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, 4, false, false));

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("chimera", "sage_sanctuary_immobile");
            speedAttr.removeModifier(id);
            // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount), so -1.0 makes
            // movement speed exactly 0 whatever other modifiers add.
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
        // endTime <= 0 covers both a missing key and a finished stasis; removing the key before
        // healing makes the 150 heal happen once per trigger.
        if (endTime <= 0) return;

        long currentTime = player.level().getGameTime();
        if (currentTime < endTime) return;

        player.getPersistentData().remove("sage_sanctuary_end");

        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(ResourceLocation.fromNamespaceAndPath("chimera", "sage_sanctuary_immobile"));
        }
        player.heal(150.0f);
    }

    private void onSageSanctuaryAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        long currentTime = player.level().getGameTime();
        long endTime = player.getPersistentData().getLong("sage_sanctuary_end");
        // Melee attacks are cancelled only inside the stasis window; endTime > 0 leaves out the
        // missing-key case.
        if (endTime > 0 && currentTime < endTime) {
            event.setCanceled(true);
        }
    }

    /**
     * Every hit the wearer takes adds a stack up to 10 and refreshes a 60-tick window; a hit after
     * the window starts again from 1. The speed modifier gives 1% of base per stack regardless of
     * item count.
     */
    private void onCuirassOfSavageryHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Cuirass_Of_Savagery.get());
        if (count == 0) return;

        long currentTime = player.level().getGameTime();
        long buffEnd = player.getPersistentData().getLong("cuirass_savagery_buff_end");
        int stacks = player.getPersistentData().getInt("cuirass_savagery_stacks");

        if (currentTime >= buffEnd) {
            stacks = 0;
        }

        // 层数上限为 10 层
        stacks = Math.min(stacks + 1, 10);

        player.getPersistentData().putInt("cuirass_savagery_stacks", stacks);
        player.getPersistentData().putLong("cuirass_savagery_buff_end", currentTime + 60L);

        updateCuirassOfSavageryModifiers(player, stacks);
    }

    /**
     * Clears stacks and the speed modifier once the window lapses; stacks == 0 skips idle ticks.
     */
    private void onCuirassOfSavageryTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) return;

        int stacks = player.getPersistentData().getInt("cuirass_savagery_stacks");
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
            speedAttr.removeModifier(speedId);

            if (stacks > 0) {
                // 提供 1% * stacks 的移速叠加
                speedAttr.addTransientModifier(new AttributeModifier(
                        speedId, stacks * 0.01D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
                ));
            }
        }
    }

    /**
     * Raises the wearer's raw outgoing amount by 1% per stack per item. Example: 10 stacks and two
     * items multiply by 1.2.
     */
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

    /**
     * Sums final damage taken over a window that opens at the first hit and resets once more than
     * 60 ticks old. When the sum reaches 25% of max health per item and the item is off cooldown
     * (140 ticks scaled), heals 10% of max health per item, opens a 60-tick window that halves
     * Slowness, and restarts the sum. Example: 40 max health and one item trigger on 10 damage
     * within three seconds, healing 4.
     */
    private void onLongnightGuardianHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        int count = countCharmItems(player, Moditems.Longnight_Guardian.get());
        if (count == 0) return;

        long now = player.level().getGameTime();

        long startTime = player.getPersistentData().getLong("longnight_damage_start");
        float accum = player.getPersistentData().getFloat("longnight_damage_accum");

        if (startTime == 0 || now - startTime > 60L) {
            accum = 0;
            startTime = now;
        }

        accum += event.getNewDamage();

        player.getPersistentData().putLong("longnight_damage_start", startTime);
        player.getPersistentData().putFloat("longnight_damage_accum", accum);

        // 判定阈值：60 tick 内累计受到最大生命值 25% × 件数 的伤害
        if (accum < player.getMaxHealth() * 0.25f * count) return;

        // While on cooldown the sum is kept, so a hit right after the cooldown can trigger if the
        // window still holds enough damage.
        if (player.getCooldowns().isOnCooldown(Moditems.Longnight_Guardian.get())) return;

        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (140 * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Longnight_Guardian.get(), actualCooldown);

        // 触发时回复最大生命值 10% × 件数
        player.heal(player.getMaxHealth() * 0.1f * count);

        player.getPersistentData().putLong("longnight_slow_resist_end", now + 60L);

        player.getPersistentData().putFloat("longnight_damage_accum", 0);
        player.getPersistentData().putLong("longnight_damage_start", now);
    }

    /**
     * Inside the 60-tick window, swaps an incoming Slowness for one with half the duration and the
     * same amplifier. Example: 100 ticks become 50.
     */
    private void onLongnightGuardianSlowResist(MobEffectEvent.Applicable event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (event.getEffectInstance().getEffect() != MobEffects.MOVEMENT_SLOWDOWN) return;

        long endTime = player.getPersistentData().getLong("longnight_slow_resist_end");
        if (player.level().getGameTime() >= endTime) return;

        if (player.getPersistentData().getBoolean("longnight_resisting")) return;

        int originalDuration = event.getEffectInstance().getDuration();
        int newDuration = originalDuration / 2;

        event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);

        // 标记防止重新施加的缓慢再次进入本处理
        player.getPersistentData().putBoolean("longnight_resisting", true);
        // addEffect fires this event again for the replacement; the flag set above makes that
        // nested call return at once, and it is cleared right after so the next Slowness is halved
        // too.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, newDuration, event.getEffectInstance().getAmplifier(), false, false));
        player.getPersistentData().remove("longnight_resisting");
    }

    /**
     * Same burst as onScepterOfReverberationHit with a 40-tick scaled cooldown, 28 generic damage
     * per item, and Slowness II for 20 ticks on each entity hit.
     */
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
        // The player's own hit is still being dealt; clearing the cooldown that the hit above set
        // keeps it from being blocked.
        target.invulnerableTime = 0;
    }

    /**
     * Every 60 ticks heals the wearer and every other player in the grown box by 0.6% of the
     * wearer's max health per item and gives the wearer 5 experience per item; every 100 ticks
     * adds 2 gold nuggets per item. Example: 40 max health and one item heal 0.24.
     */
    private void onGuardianRedemptionTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Guardian_Redemption.get());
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

    /**
     * Identical to onGuardianRedemptionTick for Guardian_Wolfsprint, so a player wearing both is
     * paid twice.
     */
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

    /**
     * Identical again for Guardian_Radiance.
     */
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

    /**
     * Same food and ally bundle as onCrimsonShadowTick every 100 ticks, unscaled by count; a
     * player wearing several Crimson items gets it once per item type.
     */
    private void onCrimsonShadowRedemptionTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        int count = countCharmItems(player, Moditems.Crimson_Shadow_Redemption.get());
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
     * Identical to onCrimsonShadowRedemptionTick for Crimson_Shadow_Wolfsprint.
     */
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
     * Adds 5 food per item on every damaging hit, capped at 20.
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
     * Multiplies the raw amount by 1 + 0.3 per item when the target's max health exceeds the
     * wearer's; equal max health does not qualify. Example: two items give ×1.6.
     */
    private void onGiantSlayerHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (source.getEntity() instanceof Player player) {
            if (source.getEntity() == event.getEntity()) return;
            if (!(event.getEntity() instanceof LivingEntity target)) return;
            int count = countCharmItems(player, Moditems.Giant_Slayer.get());
            if (count == 0) return;
            if (target.getMaxHealth() > player.getMaxHealth()) {
                event.setAmount(event.getAmount() * (1.0F + 0.30F * count));
            }
        }
    }

    /**
     * Twice a second, below 60% health and off cooldown, grants Absorption for 80 ticks worth 40%
     * of max health per item, then a 1200-tick cooldown scaled by getCooldownReduction. Example:
     * 40 max health and one item need 16, Absorption IV.
     */
    private void onSteraksGageTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 10 != 0) return;
        int count = countCharmItems(player, Moditems.Steraks_Gage.get());
        if (count == 0) return;
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.60F) return;
        if (player.getCooldowns().isOnCooldown(Moditems.Steraks_Gage.get())) return;
        float absorptionAmount = maxHealth * 0.40F * count;
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 80, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Steraks_Gage.get(), actualCooldown);
    }

    private void onSteadfastHeartTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return;
        int count = countCharmItems(player, Moditems.Steadfast_Heart.get());
        if (count == 0) return;
        boolean highHp = player.getHealth() >= player.getMaxHealth() * 0.50F;
        int amplifier = highHp ? 1 : 0;
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, amplifier, false, false));
    }

    /**
     * Each damaging hit adds one ATTACK_STACKS to every Kraken's Wrath in the charm slots, up to
     * 15 per stack. No handler in this class lowers the count, so the stacks stay on the items
     * once earned.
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
     * Once a second removes both modifiers and rebuilds them from the summed stacks: attack +3.5%
     * per stack of the attack read without percent bonuses, and attack speed +15% of base per item
     * at 15 stacks. Any early return after the removal leaves the player with neither.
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
            // Read without this handler's own modifier and the other percent bonuses, so the bonus
            // never feeds on itself or on them. It still includes other attack modifiers.
            // Example: value 10 with 15 stacks gives 10 * 0.035 * 15 = 5.25.
            double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
            double bonus = baseAttack * 0.035 * totalStacks;
            if (bonus > 0) {
                attackAttr.addTransientModifier(new AttributeModifier(
                        atkId, bonus,
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // Example: two items at 15 stacks add 0.3 of base attack speed.
        if (speedAttr != null && fullyStackedCount > 0) {
            speedAttr.addTransientModifier(new AttributeModifier(
                    spdId,
                    0.15D * fullyStackedCount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
    }

    /**
     * Once a second rebuilds attack of +36% per item above half health, else +18%, of the attack
     * read without percent bonuses. The health test is strict, so exactly half gets the lower
     * rate. Example: 20 attack at full health adds 7.2.
     */
    private void onHandOfJusticeTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount % 20 != 0) return;
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) return;
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath("chimera", "hand_of_justice_passive_attack");
        attackAttr.removeModifier(passiveId);
        int count = countCharmItems(player, Moditems.Hand_Of_Justice.get());
        if (count == 0) return;
        boolean highHp = player.getHealth() > player.getMaxHealth() * 0.50F;
        float perItem = highHp ? 0.36F : 0.18F;
        double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
        double bonus = baseAttack * perItem * count;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Every 40 ticks heals 2.5% of max health per item. Example: 40 max health and one item heal
     * 1.
     */
    private void onDragonsClawTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        if (player.tickCount == 0 || player.tickCount % 40 != 0) return;
        int count = countCharmItems(player, Moditems.Dragons_Claw.get());
        if (count == 0) return;
        float healAmount = player.getMaxHealth() * 0.025F * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    /**
     * Twice a second, below 50% health and off cooldown, grants Absorption for 100 ticks worth 30%
     * of max health per item, then a 1200-tick scaled cooldown.
     */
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
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Bloodthirster.get(), actualCooldown);
    }

    /**
     * Every hit the wearer takes, from any source, adds one DEFENSE_STACKS to every Crownguard in
     * the charm slots, up to 35 per stack.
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
     * Once a second rebuilds flat armor, toughness and max health of 0.5 per stack across all
     * Crownguards. Example: one full item at 35 stacks adds 17.5 to each.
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
        // This line runs only on ticks that are multiples of 20, so the %200 test holds on every
        // tenth pass; each full Crownguard then yields one item picked uniformly from the four.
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

    /**
     * Twice a second, below 40% health and off cooldown, adds 15 food per item and Absorption
     * worth 20% of max health per item for 100 ticks, then a 1200-tick scaled cooldown.
     */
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
        int newFood = Math.min(foodData.getFoodLevel() + 15 * count, 20);
        foodData.setFoodLevel(newFood);
        float absorptionAmount = maxHealth * 0.20F * count;
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0f) - 1;
        if (amplifier < 0) amplifier = 0;
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Protectors_Vow.get(), actualCooldown);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
    }

    /**
     * Stacks go to the attacking player when a player damages another entity, otherwise to the
     * victim if it is a player, so in player-versus-player hits only the attacker gains;
     * self-inflicted damage counts for the victim.
     */
    private void onTitansResolveDamage(LivingDamageEvent.Post event) {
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
            if (stack.is(Moditems.Titans_Resolve.get())) {
                int current = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                // Each worn copy grows on its own up to 25, the count that onTitansResolveTick and
                // onTitansResolveImmune treat as full.
                if (current < 25) {
                    stack.set(ModDataComponents.RESOLVE_STACKS.get(), current + 1);
                }
            }
        }
    }

    private void onTitansResolveTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {return;}
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath("chimera", "titans_resolve_passive_attack");
        // Removing the old bonus before reading the attribute keeps the read below from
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
        // This is the current total attack less the other percent bonuses, not the base value.
        // Flat bonuses from other charms can therefore raise this one.
        double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
        // Example: one item at 25 stacks gives 25 * 0.04 + 0.1 = 1.1, so an attack read of 20 adds
        // 22.
        double bonusRatio = totalStacks * 0.04 + fullyStackedCount * 0.1;
        double bonus = baseAttack * bonusRatio;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    /**
     * A single Titan's Resolve at 25 stacks blocks every harmful effect before it is applied;
     * copies with fewer stacks give no protection.
     */
    private void onTitansResolveImmune(MobEffectEvent.Applicable event) {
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
            if (stack.is(Moditems.Titans_Resolve.get())) {
                int s = stack.getOrDefault(ModDataComponents.RESOLVE_STACKS.get(), 0);
                if (s >= 25) {
                    event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                    return;
                }
            }
        }
    }

    /**
     * Radiant form of onSpearOfShojinHit: 10 food per item per hit, capped at 20.
     */
    private void onRadiantSpearOfShojinHit(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {return;}
        if (source.getEntity() == event.getEntity()) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Spear_Of_Shojin.get());
        if (count == 0) {return;}
        FoodData foodData = player.getFoodData();
        int newValue = Math.min(foodData.getFoodLevel() + count * 10, 20);
        foodData.setFoodLevel(newValue);
    }

    /**
     * Same rule and factor as onGiantSlayerHit; with both forms worn the two factors multiply.
     */
    private void onRadiantGiantSlayerHit(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) {return;}
        if (source.getEntity() == event.getEntity()) {return;}
        if (!(event.getEntity() instanceof LivingEntity target)) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Giant_Slayer.get());
        if (count == 0) {return;}
        if (target.getMaxHealth() > player.getMaxHealth()) {
            event.setAmount(event.getAmount() * (1.0f + 0.3f * count));
        }
    }

    /**
     * Radiant form of onSteraksGageTick: Absorption worth 80% of max health per item for 120
     * ticks, same 60% threshold and 1200-tick scaled cooldown on its own item.
     */
    private void onRadiantSteraksGageTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 10 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Steraks_Gage.get());
        if (count == 0) {return;}
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
        if (health >= maxHealth * 0.60f) {return;}
        if (player.getCooldowns().isOnCooldown(Moditems.Radiant_Steraks_Gage.get())) {return;}
        float absorptionAmount = maxHealth * 0.80f * count;
        // each absorption level grants 4 points
        int amplifier = (int) Math.ceil(absorptionAmount / 4.0) - 1;
        if (amplifier < 0) {amplifier = 0;}
        player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 120, amplifier, false, false));
        float reduction = getCooldownReduction(player);
        int actualCooldown = (int) (1200.0f * (1.0f - reduction));
        player.getCooldowns().addCooldown(Moditems.Radiant_Steraks_Gage.get(), actualCooldown);
    }

    /**
     * Same Resistance rule as onSteadfastHeartTick; with both forms worn the effect is refreshed
     * twice at the same level.
     */
    private void onRadiantSteadfastHeartTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Steadfast_Heart.get());
        if (count == 0) {return;}
        boolean highHp = player.getHealth() >= player.getMaxHealth() * 0.5f;
        int amplifier = highHp ? 1 : 0;
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 40, amplifier, false, false));
    }

    /**
     * Radiant form of onKrakensWrathHit; it uses the same ATTACK_STACKS component, here only on
     * Radiant_Krakens_Wrath stacks.
     */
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
                if (current < 15) {
                    stack.set(ModDataComponents.ATTACK_STACKS.get(), current + 1);
                }
            }
        }
    }

    /**
     * Doubles the rates of onKrakensWrathTick under its own ids: 7% attack per stack and +30% of
     * base attack speed per item at 15 stacks.
     */
    private void onRadiantKrakensWrathTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        AttributeInstance speedAttr = player.getAttribute(Attributes.ATTACK_SPEED);
        ResourceLocation atkId = ResourceLocation.fromNamespaceAndPath("chimera", "radiant_krakens_wrath_passive_attack");
        ResourceLocation spdId = ResourceLocation.fromNamespaceAndPath("chimera", "radiant_krakens_wrath_passive_speed");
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
            double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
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

    /**
     * Radiant form of onHandOfJusticeTick: 70% per item above half health, 35% otherwise.
     */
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
        boolean highHp = player.getHealth() > player.getMaxHealth() * 0.5f;
        float perItem = highHp ? 0.70f : 0.35f;
        double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
        double bonus = baseAttack * perItem * count;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    /**
     * Heals 5% of max health per item every 40 ticks.
     */
    private void onRadiantDragonsClawTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount == 0 || player.tickCount % 40 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Dragons_Claw.get());
        if (count == 0) {return;}
        float healAmount = player.getMaxHealth() * 0.05f * count;
        if (healAmount > 0) {
            player.heal(healAmount);
        }
    }

    /**
     * Radiant form of onBloodthirsterTick with a 40% threshold and Absorption worth 50% of max
     * health per item.
     */
    private void onRadiantBloodthirsterTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 10 != 0) {return;}
        int count = countCharmItems(player, Moditems.Radiant_Bloodthirster.get());
        if (count == 0) {return;}
        float health = player.getHealth();
        float maxHealth = player.getMaxHealth();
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

    /**
     * Radiant form of onProtectorsVowTick: 30 food and Absorption worth 50% of max health per item
     * below 40% health.
     */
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

    /**
     * Same crediting rule as onTitansResolveDamage for Radiant_Titans_Resolve, capped at 25.
     */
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

    /**
     * Doubles onTitansResolveTick: 8% per stack and 20% per full item. Example: one item at 25
     * stacks gives 2.2, so an attack read of 20 adds 44.
     */
    private void onRadiantTitansResolveTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) {return;}
        if (player.tickCount % 20 != 0) {return;}
        AttributeInstance attackAttr = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttr == null) {return;}
        ResourceLocation passiveId = ResourceLocation.fromNamespaceAndPath(
                "chimera", "radiant_titans_resolve_passive_attack"
        );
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
        double baseAttack = getAttackWithoutPercentBonuses(attackAttr);
        double bonusRatio = totalStacks * 0.08 + fullyStackedCount * 0.20;
        double bonus = baseAttack * bonusRatio;
        if (bonus > 0) {
            attackAttr.addTransientModifier(new AttributeModifier(
                    passiveId, bonus, AttributeModifier.Operation.ADD_VALUE
            ));
        }
    }

    /**
     * Same immunity as onTitansResolveImmune, granted by a Radiant_Titans_Resolve at 25 stacks.
     */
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
