/*
 * Tests passive charms: timed rewards and ally buffs, armor penetration, on-hit effects, heal
 * changes, low-health saves, shields and conditional bonus damage. mobStats sets the zombie's
 * armor and health, and amp reads an effect's amplifier. Damage checks go through dealt, so each
 * number is the health one hit took from the target, with the player's attack damage fixed by
 * attack. Cooldowns are read from the player's item cooldowns and compared tick by tick.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Passive charms. */
class PassiveCharmsTest extends ModFixture {
    /**
     * Max health is raised to the requested health but never set below 20, so setHealth is not
     * clamped down.
     */
    private void mobStats(double armor, float health) {
        mob.getAttribute(Attributes.ARMOR).setBaseValue(armor);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(Math.max(20, health));
        mob.setHealth(health);
    }

    /**
     * Returns -1 when the effect is absent, so tests can check absence with the same equality
     * check.
     */
    private static int amp(LivingEntity e, Holder<MobEffect> effect) {
        MobEffectInstance i = e.getEffect(effect);
        return i == null ? -1 : i.getAmplifier();
    }

    @Test
    void knowledgeGemXpAndGold() {
        equip(Moditems.Knowledge_Gem, Moditems.Crimson_Shadow_Radiance);
        // After 60 ticks XP is 10; 40 ticks later 3 gold nuggets have appeared and XP has not
        // grown.
        tick(60);
        assertEquals(10, player.totalExperience);
        tick(40);
        assertEquals(3, player.getInventory().countItem(Items.GOLD_NUGGET));
        assertEquals(10, player.totalExperience);
    }

    @Test // Honor Guard heals
    void honorGuard() {
        equip(Moditems.Honor_Guard, Moditems.Honor_Guard);
        ServerPlayer ally = ally();
        player.setHealth(10);
        ally.setHealth(10);
        // Over 100 ticks two Honor Guards heal the wearer 0.16 and the ally 1 block away 0.08,
        // half as much.
        tick(100);
        assertEquals(10.16, player.getHealth(), 1e-4);
        assertEquals(10.08, ally.getHealth(), 1e-4);
    }

    @Test // Extreme Shadow food and ally speed
    void extremeShadow() {
        equip(Moditems.Extreme_Shadow);
        ServerPlayer ally = ally();
        player.getFoodData().setFoodLevel(5);
        ally.getFoodData().setFoodLevel(10);
        tick(100);
        // The wearer gains 10 food (5 to 15) and the ally gains 5 (10 to 15).
        assertEquals(15, player.getFoodData().getFoodLevel());
        assertEquals(15, ally.getFoodData().getFoodLevel());
        // The ally gets Speed II and the wearer gets no Speed at all.
        assertEquals(1, amp(ally, MobEffects.MOVEMENT_SPEED));
        assertEquals(-1, amp(player, MobEffects.MOVEMENT_SPEED));
    }

    @Test // Crimson Shadow Radiance food and ally buffs
    void crimsonShadowRadiance() {
        equip(Moditems.Crimson_Shadow_Radiance);
        ServerPlayer ally = ally();
        player.getFoodData().setFoodLevel(2);
        ally.getFoodData().setFoodLevel(2);
        tick(100);
        // The wearer gains 15 food and the ally 7; the ally also gets Speed IV and Resistance I.
        assertEquals(17, player.getFoodData().getFoodLevel());
        assertEquals(9, ally.getFoodData().getFoodLevel());
        assertEquals(3, amp(ally, MobEffects.MOVEMENT_SPEED));
        assertEquals(0, amp(ally, MobEffects.DAMAGE_RESISTANCE));
    }

    @Test
    void armorPenetration() {
        equip(Moditems.Starbreaker);
        attack(10);
        mobStats(10, 20);
        // Attack 10 against 10 armor deals 9.2 with Starbreaker worn.
        assertEquals(9.2, dealt(), 1e-3);
    }

    @Test // Highest percent only; robe flat per robe
    void penetrationRules() {
        equip(Moditems.Starbreaker, Moditems.Void_Staff);
        attack(10);
        mobStats(10, 100);
        // Starbreaker and Void Staff together give 9.56, more than Starbreaker's 9.2, because only
        // the higher percent applies.
        assertEquals(9.56, dealt(), 1e-3);
        Zombie other = Host.spawnMob(level, 0, 0, 1);
        other.getAttribute(Attributes.ARMOR).setBaseValue(20);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        equip(Moditems.Breakthrough_Robe, Moditems.Breakthrough_Robe);
        // Two robes against 20 armor let 9.6 of the 10 attack through; the test comment describes
        // the robe reduction as flat per robe.
        assertEquals(9.6, dealt(other), 1e-3);
    }

    @Test
    void demonsbane() {
        equip(Moditems.Demonsbane);
        attack(10);
        tick(20);
        // Attack 10 gives 5 toughness, half of the attack.
        assertEquals(5, attr(Attributes.ARMOR_TOUGHNESS), 1e-6);
        attack(600);
        tick(20);
        // At attack 600 the demonsbane_passive modifier is 250 rather than 300, so the bonus stops
        // at 250.
        assertEquals(250, player.getAttribute(Attributes.ARMOR_TOUGHNESS)
                .getModifier(ResourceLocation.fromNamespaceAndPath("chimera", "demonsbane_passive")).amount(), 1e-6);
    }

    @Test
    void deepfrostSiege() {
        equip(Moditems.Deepfrost_Siege);
        attack(10);
        mobStats(0, 100);
        // The first hit deals 14.5 and applies Slowness I. The next hit deals a plain 10, and
        // after 60 ticks the bonus hit is available again.
        assertEquals(14.5, dealt(), 1e-4);
        assertEquals(0, amp(mob, MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(10, dealt(), 1e-4);
        tick(60);
        assertEquals(14.5, dealt(), 1e-4);
    }

    @Test
    void grievousWounds() {
        equip(Moditems.Mortal_Reminder);
        hit();
        assertTrue(mob.hasEffect(ModEffects.GRIEVOUS_WOUNDS));
        mob.setHealth(5);
        mob.heal(10);
        // Under Grievous Wounds a 10-point heal from 5 adds only 6, ending at 11.
        assertEquals(11, mob.getHealth(), 1e-4);
    }

    @Test
    void eyeOfThePhoenix() {
        equip(Moditems.Eye_Of_The_Phoenix, Moditems.Eye_Of_The_Phoenix);
        player.setHealth(13);
        player.heal(2);
        // With two Eyes of the Phoenix worn, a 2-point heal becomes 2.78, from 13 to 15.78.
        assertEquals(15.78, player.getHealth(), 1e-4);
    }

    @Test
    void mortalReminder() {
        equip(Moditems.Mortal_Reminder);
        player.setHealth(7);
        tick(10);
        // At 7 health the charm heals to 19.3 within 10 ticks and starts a 400-tick cooldown.
        assertEquals(19.3, player.getHealth(), 1e-4);
        assertEquals(400, player.getCooldowns().getRemainingTicks(Moditems.Mortal_Reminder.get()));
    }

    @Test // Threshold, cooldown, CDR
    void mortalReminderRules() {
        equip(Moditems.Mortal_Reminder, Moditems.Pure_Sky);
        player.setHealth(8);
        tick(10);
        // At exactly 8 health nothing happens, so the trigger needs health below 8.
        assertEquals(8, player.getHealth(), 1e-4);
        player.setHealth(7.9f);
        tick(10);
        // With Pure Sky worn the cooldown is 360 instead of 400, and while it runs a drop to 2
        // health is not healed.
        assertEquals(360, player.getCooldowns().getRemainingTicks(Moditems.Mortal_Reminder.get()));
        player.setHealth(2);
        tick(10);
        assertEquals(2, player.getHealth(), 1e-4);
    }

    @Test // Pure Sky passive and Malfunction
    void pureSky() {
        equip(Moditems.Pure_Sky);
        level.setGameTime(10000);
        hit();
        assertEquals(0, amp(mob, MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(mob.hasEffect(ModEffects.MALFUNCTION));
        mob.doHurtTarget(player);
        assertEquals(17.6, player.getHealth(), 1e-4);
    }

    @Test // Passive cooldown (160 x 0.9)
    void pureSkyCooldown() {
        equip(Moditems.Pure_Sky);
        level.setGameTime(10000);
        hit();
        Zombie other = Host.spawnMob(level, 0, 0, 1);
        // 160 × 0.9 = 144 ticks: at 143 ticks a new target gets no Malfunction, at 144 it does.
        tick(143);
        player.attack(other);
        assertFalse(other.hasEffect(ModEffects.MALFUNCTION));
        tick(1);
        player.attack(other);
        assertTrue(other.hasEffect(ModEffects.MALFUNCTION));
    }

    @Test
    void doomsday() {
        equip(Moditems.Doomsday);
        level.setGameTime(10000);
        mobStats(0, 100);
        // Against 100 health the first hit deals 24, which is 1 + 16 + 7 percent of 100; the
        // immediate second hit deals only 1.
        assertEquals(24, dealt(), 1e-4);
        assertEquals(1, dealt(), 1e-4);
        tick(20);
        Zombie other = Host.spawnMob(level, 0, 0, 1);
        other.getAttribute(Attributes.ARMOR).setBaseValue(0);
        // A fresh armorless zombie at 20 health takes 1 + 16 + 1.4, which is 7 percent of 20,
        // while the first zombie still takes only 1.
        assertEquals(1 + 16 + 1.4, dealt(other), 1e-4);
        assertEquals(1, dealt(), 1e-4);
        tick(20);
        // After 20 more ticks the first zombie, now at 74 health, takes 1 + 16 + 7 percent of 74.
        assertEquals(1 + 16 + 74 * 0.07f, dealt(), 1e-4);
    }

    @Test
    void bloodweeper() {
        equip(Moditems.Bloodweeper);
        tick(20);
        assertEquals(2, amp(player, MobEffects.ABSORPTION));
        // At full health, within 20 ticks, the charm gives Absorption III worth 12 points and
        // starts a 600-tick cooldown.
        assertEquals(12, player.getAbsorptionAmount(), 1e-4);
        assertEquals(600, player.getCooldowns().getRemainingTicks(Moditems.Bloodweeper.get()));
    }

    @Test // Full health only; cooldown blocks a new shield
    void bloodweeperRules() {
        equip(Moditems.Bloodweeper);
        player.setHealth(19.5f);
        tick(20);
        // 19.5 health is not full health, so no shield forms.
        assertFalse(player.hasEffect(MobEffects.ABSORPTION));
        player.setHealth(20);
        tick(20);
        player.removeEffect(MobEffects.ABSORPTION);
        tick(580);
        // The shield formed within the first 20 ticks, so 580 more ticks still fall inside the
        // 600-tick cooldown, and 20 ticks after that a new shield forms.
        assertFalse(player.hasEffect(MobEffects.ABSORPTION));
        tick(20);
        assertTrue(player.hasEffect(MobEffects.ABSORPTION));
    }

    @Test
    void masterSword() {
        equip(Moditems.Master_Sword);
        mobStats(0, 1000);
        hit();
        // The first hit gives Speed II and Strength I, and a hit 59 ticks later raises Strength to
        // II.
        assertEquals(1, amp(player, MobEffects.MOVEMENT_SPEED));
        assertEquals(0, amp(player, MobEffects.DAMAGE_BOOST));
        tick(59);
        hit();
        assertEquals(1, amp(player, MobEffects.DAMAGE_BOOST));
        tick(60);
        hit();
        // After 60 ticks the next hit brings Strength back to I.
        assertEquals(0, amp(player, MobEffects.DAMAGE_BOOST));
    }

    @Test
    void sparkforgedDagger() {
        equip(Moditems.Sparkforged_Dagger);
        level.setGameTime(10000);
        mobStats(0, 1000);
        assertEquals(9, dealt(), 1e-4);
        assertEquals(9, dealt(), 1e-4);
        // Two hits deal 9 and the third deals 37, 28 more, and it comes with a visual-only
        // lightning bolt.
        assertEquals(37, dealt(), 1e-4);
        assertTrue(level.getAllEntities().stream().anyMatch(e -> e instanceof LightningBolt b && b.isVisualOnly()));
    }

    @Test // Bolt once per 20 ticks; the count keeps growing
    void sparkforgedCooldown() {
        equip(Moditems.Sparkforged_Dagger);
        level.setGameTime(10000);
        mobStats(0, 1000);
        for (int i = 0; i < 3; i++) hit();
        tick(19);
        // The three hits before the wait have already built the count, yet hits during the 19
        // ticks still deal 9; the hit right after the 20th tick deals 37, so the count kept
        // growing while the bolt waited.
        for (int i = 0; i < 3; i++) assertEquals(9, dealt(), 1e-4);
        tick(1);
        assertEquals(37, dealt(), 1e-4);
    }

    @Test
    void shadowBlade() {
        equip(Moditems.Shadow_Blade);
        mobStats(0, 1000);
        hit();
        hit();
        // Two hits raise attack speed from 4 to 4.8 and movement speed from 0.1 to 0.11, and both
        // last 60 ticks.
        assertEquals(4.8, attr(Attributes.ATTACK_SPEED), 1e-6);
        assertEquals(0.11, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        tick(59);
        assertEquals(4.8, attr(Attributes.ATTACK_SPEED), 1e-6);
        tick(1);
        assertEquals(4, attr(Attributes.ATTACK_SPEED), 1e-6);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test
    void axeOfTorment() {
        equip(Moditems.Axe_Of_Torment);
        attack(10);
        mobStats(20, 100);
        // With attack 10, the hit deals 9.4 against 20 armor and the full 10 against 10 armor.
        assertEquals(9.4, dealt(), 1e-3);
        mob.getAttribute(Attributes.ARMOR).setBaseValue(10);
        assertEquals(10, dealt(), 1e-3);
    }

    @Test // Fell the Mighty (strictly below half)
    void fellTheMighty() {
        equip(Moditems.Fell_The_Mighty);
        attack(10);
        mobStats(0, 100);
        mob.setHealth(50);
        // At exactly half health (50 of 100) the hit deals 10; at 49 it deals 13, 30 percent more.
        assertEquals(10, dealt(), 1e-4);
        mob.setHealth(49);
        assertEquals(13, dealt(), 1e-4);
    }
}
