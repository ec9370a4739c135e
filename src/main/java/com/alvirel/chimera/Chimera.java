package com.alvirel.chimera;

import com.mojang.logging.LogUtils;
import com.alvirel.chimera.item.ModCreativeModeTabs;
import com.alvirel.chimera.item.Moditems;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@Mod(Chimera.MOD_ID)
public class Chimera {
    public static final String MOD_ID = "chimera";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Chimera(IEventBus modEventBus, ModContainer modContainer) {
        ModGameRules.bootstrap();
        modEventBus.addListener(this::commonSetup);
        Moditems.register(modEventBus);
        ModEffects.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        NeoForge.EVENT_BUS.register(this);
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
        // The values read in commonSetup come from the Config.SPEC registered here as a COMMON
        // config.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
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
        // This returns 0 when the player has no curios inventory or no "charm" slot type. It
        // counts matching slots, not item stack sizes.
        Optional<ICuriosItemHandler> inventoryOpt = CuriosApi.getCuriosInventory(player);
        if (inventoryOpt.isEmpty()) return 0;
        Optional<ICurioStacksHandler> handlerOpt = inventoryOpt.get().getStacksHandler("charm");
        if (handlerOpt.isEmpty()) return 0;
        IDynamicStackHandler stacks = handlerOpt.get().getStacks();
        int count = 0;
        for (int i = 0; i < stacks.getSlots(); i++) {
            if (stacks.getStackInSlot(i).is(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the cooldown reduction as a fraction, summed from equipped curios and capped at
     * 0.90. Each call rescans the curio slots many times, so the result follows the current
     * loadout and health.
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
        // The stacks are summed across every equipped Rune Sword, and each stack is worth 0.002.
        // Example: 50 stacks add 0.10 on top of 0.1 per sword.
        int runeSwordStacks = getRuneSwordStacks(player);
        int greedsBiteCount = countCharmItems(player, Moditems.Greeds_Bite.get());
        int greedsBiteStacks = getGreedsBiteStacks(player);
        int giantsGripCount = countCharmItems(player, Moditems.Giants_Grip.get());
        int giantsGripStacks = getGiantsGripStacks(player);
        // Boots of Tranquility are counted in the "feet" slot type, not "charm". That is why
        // countCharmItems is not used for them.
        int tranquilityCount = 0;
        {
            Optional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
            // If the player has no curios inventory or no "feet" slot type, tranquilityCount stays
            // 0.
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
        // Every term is linear in the number of copies, so duplicate items in the charm slots
        // stack. Example: two Glacial Bucklers add 0.40.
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
            // This sum is only computed when at least one Insatiable Tome is equipped. The tome's
            // own 0.24 counts, so one tome alone adds 12 steps (0.12). Splendor contributes here
            // and also to the base sum above.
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
                // This uses a strict comparison, so exactly half of max health still gets the
                // lower rate. The bonus depends on health at the moment of the call.
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                totalLifesteal += handOfJusticeCount * (lowHp ? 0.30f : 0.15f);
            }
            // Bloodthirster 固定 20% 吸血
            totalLifesteal += countCharmItems(player, Moditems.Bloodthirster.get()) * 0.20f;
            // Radiant 版本同样计入
            int radiantHandOfJusticeCount = countCharmItems(player, Moditems.Radiant_Hand_Of_Justice.get());
            if (radiantHandOfJusticeCount > 0) {
                // The Radiant version uses the same health threshold at double the rates. It adds
                // on top of the regular Hand of Justice rather than replacing it.
                boolean lowHp = player.getHealth() < player.getMaxHealth() * 0.5f;
                totalLifesteal += radiantHandOfJusticeCount * (lowHp ? 0.60f : 0.30f);
            }
            totalLifesteal += countCharmItems(player, Moditems.Radiant_Bloodthirster.get()) * 0.40f;
            // Each full 2 percentage points of lifesteal adds 1 point, and any remainder is
            // dropped. Example: Insatiable Tome 0.24 plus Hand of Justice at high health 0.15
            // gives 0.39, which is 39 / 2 = 19.5, floored to 19 steps, adding 0.19.
            int steps = (int) Math.floor(totalLifesteal * 100f / 2f);
            reduction += steps * 0.01f;
        }

        // The cap is applied last, so the lifesteal conversion is capped along with the per-item
        // bonuses. Example: three Glacial Bucklers (0.60) plus one Boots of Tranquility (0.35) sum
        // to 0.95, which is returned as 0.90.
        return Math.min(reduction, 0.90f);
    }

    /**
     * This sums KILL_STACKS over every Rune Sword in the charm slots. A sword without the
     * component counts as 0, and a missing inventory or slot type returns 0.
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
     * This works the same as getRuneSwordStacks but for Greed's Bite. Both read the same
     * KILL_STACKS component, each only from its own item.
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


}
