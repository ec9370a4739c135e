/*
 * Checks the combat charms by attacking a mob or letting it hit the player, then reading dealt
 * damage, health, food, attributes, effects and cooldowns. Most tests equip two copies to show how
 * the bonus scales, and several advance ticks to check when a bonus or cooldown ends.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Combat charms. */
class CombatCharmsTest extends ModFixture {
    /**
     * Shared tolerance for the float health and damage checks.
     */
    private static final double D = 1e-3;

    /**
     * With zero armor a hit's damage is read unreduced, and a fixed game time of 10000 gives the
     * timed checks a known start.
     */
    @BeforeEach
    void plain() {
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0);
        level.setGameTime(10000);
    }


    @Test
    void blazingDominator() {
        equip(Moditems.Blazing_Dominator);
        player.setHealth(5);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 200, 0));
        // Health 5 of 20 is 25%, below the 30% threshold: slowness is cleansed, amplifier 12 gives
        // (12 + 1) × 4 = 52 absorption, and speed rises 30% to 0.13.
        toNext(5);
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(12, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(52, player.getAbsorptionAmount(), D);
        assertEquals(0.13, player.getAttributeValue(Attributes.MOVEMENT_SPEED), D);
        assertEquals(1584, cooldown(Moditems.Blazing_Dominator));
        // The speed bonus has ended, and the running cooldown keeps a second shield from firing
        // even though health is still 5.
        tick(85);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), D);
        assertFalse(player.hasEffect(MobEffects.ABSORPTION), "cooldown blocks a second shield");
    }

    @Test // 30% of max health is not below the threshold
    void blazingDominatorThreshold() {
        equip(Moditems.Blazing_Dominator);
        // Health 6 is exactly 30% of 20, which does not trigger.
        player.setHealth(6);
        tick(10);
        assertFalse(player.hasEffect(MobEffects.ABSORPTION));
    }

    @Test
    void twilightStream() {
        tough(mob).getAttribute(Attributes.ARMOR).setBaseValue(10);
        attack(10);
        // Without the charm, 10 armor cuts the hit to 8; the charm raises it to 9.52, and after
        // more hits the full 10 lands.
        assertEquals(8, dealt(), D);
        equip(Moditems.Twilight_Stream);
        assertEquals(9.52, dealt(), D);
        for (int i = 0; i < 5; i++) hit();
        assertEquals(10, dealt(), D);
        // Seven attacks have landed, yet the amplifier stops at 5.
        assertEquals(5, mob.getEffect(ModEffects.PURIFICATION).getAmplifier(), "layers cap at 6");
    }

    @Test
    void goldenBlade() {
        equip(Moditems.Golden_Blade);
        assertEquals(1, dealt(), D);
        // Each hit adds 0.4 attack speed, 10% of the base 4, and the third hit deals 1.3.
        assertEquals(4.4, player.getAttributeValue(Attributes.ATTACK_SPEED), D);
        assertEquals(1, dealt(), D);
        assertEquals(4.8, player.getAttributeValue(Attributes.ATTACK_SPEED), D);
        assertEquals(1.3, dealt(), D);
        assertEquals(1, dealt(), D);
        // The next 1.3 hit comes only 20 ticks after the last one.
        tick(19);
        assertEquals(1, dealt(), D);
        tick(1);
        assertEquals(1.3, dealt(), D);
        // After 100 idle ticks the attack speed stacks are gone.
        tick(100);
        assertEquals(4, player.getAttributeValue(Attributes.ATTACK_SPEED), D);
        assertEquals(1, dealt(), D);
    }

    @Test
    void nightmaresFangAndMaskOfAgony() {
        hit();
        assertFalse(mob.hasEffect(ModEffects.GRIEVOUS_WOUNDS) || mob.hasEffect(ModEffects.AGONY));
        equip(Moditems.Nightmares_Fang, Moditems.Mask_Of_Agony);
        hit();
        assertEquals(60, mob.getEffect(ModEffects.GRIEVOUS_WOUNDS).getDuration());
        assertEquals(80, mob.getEffect(ModEffects.AGONY).getDuration());
        Zombie other = Host.spawnMob(level, 5, 0, 5);
        other.setHealth(0.5F);
        player.attack(other);
        // With 0.5 health the target dies from the hit.
        assertFalse(other.hasEffect(ModEffects.AGONY), "no Agony on a killed target");
    }

    @Test
    void holyGrail() {
        equip(Moditems.Holy_Grail, Moditems.Holy_Grail);
        player.getFoodData().setFoodLevel(10);
        player.setHealth(10);
        // With two grails at food 10, health rises 0.2 per 20 ticks and food then rises 1; at full
        // food the rise is 0.4.
        toNext(20);
        assertEquals(10, player.getFoodData().getFoodLevel());
        assertEquals(10.2, player.getHealth(), D);
        tick(20);
        assertEquals(11, player.getFoodData().getFoodLevel());
        assertEquals(10.4, player.getHealth(), D);
        player.getFoodData().setFoodLevel(20);
        tick(20);
        assertEquals(10.8, player.getHealth(), D);
    }

    @Test // Scepter of Reverberation
    void scepter() {
        tough(mob);
        Zombie near = tough(Host.spawnMob(level, mob.getX() + 0.5, 0, 0));
        Zombie far = tough(Host.spawnMob(level, mob.getX() + 3, 0, 0));
        equip(Moditems.Scepter_Of_Reverberation);
        // The near mob, 0.5 away, takes 28 and the one 3 away takes none; the main target takes 1
        // + 28 = 29, then the 100-tick cooldown leaves the next hit at 1.
        assertEquals(29, dealt(), D);
        assertEquals(972, near.getHealth(), D);
        assertEquals(1000, far.getHealth(), D);
        assertEquals(100, cooldown(Moditems.Scepter_Of_Reverberation));
        assertEquals(1, dealt(), D);
    }

    @Test
    void staveOfSorcery() {
        tough(mob);
        equip(Moditems.Stave_Of_Sorcery);
        hit();
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(0, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        // 4 is the base 1 plus 3 from Strength I.
        assertEquals(4, dealt(), D);
        for (int i = 0; i < 15; i++) hit();
        // Seventeen attacks in all, but the amplifier stops at 14.
        assertEquals(14, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        tick(60);
        hit();
        assertEquals(0, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
    }

    @Test
    void prophecyOfTime() {
        equip(Moditems.Prophecy_Of_Time, Moditems.Prophecy_Of_Time);
        // One tick runs before the level is gained; the next tick pays health 1 to 9 and food 0 to
        // 8 once, and the tick after pays nothing.
        tick(1);
        player.setHealth(1);
        player.getFoodData().setFoodLevel(0);
        player.giveExperienceLevels(1);
        tick(1);
        assertEquals(9, player.getHealth(), D);
        assertEquals(8, player.getFoodData().getFoodLevel());
        tick(1);
        assertEquals(9, player.getHealth(), D);
    }

    @Test // From level 30, a reward every 900 ticks
    void prophecyOfTimeCycle() {
        equip(Moditems.Prophecy_Of_Time);
        tick(1);
        // From level 30 one charm pays +4 health and +4 food at the 900th tick, not the 899th.
        player.giveExperienceLevels(30);
        tick(1);
        player.setHealth(1);
        player.getFoodData().setFoodLevel(0);
        tick(899);
        assertEquals(1, player.getHealth(), D);
        tick(1);
        assertEquals(5, player.getHealth(), D);
        assertEquals(4, player.getFoodData().getFoodLevel());
    }

    @Test
    void breakthroughRobe() {
        equip(Moditems.Breakthrough_Robe, Moditems.Breakthrough_Robe);
        toNext(20);
        // 1.8 = 1 + 2 × 0.02 × 20 max health; with 100 max health it is 1 + 2 × 0.02 × 100 = 5.
        assertEquals(1.8, player.getAttributeValue(Attributes.ATTACK_DAMAGE), D);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        toNext(20);
        assertEquals(5, player.getAttributeValue(Attributes.ATTACK_DAMAGE), D);
    }

    @Test
    void tomeOfWisdom() {
        tough(mob);
        attack(20);
        equip(Moditems.Tome_Of_Wisdom, Moditems.Tome_Of_Wisdom);
        // At attack 20 two tomes add 2%, and the mob's hit of 3 (see the cap test) is cut to 2.94.
        assertEquals(20.4, dealt(), D);
        mob.doHurtTarget(player);
        assertEquals(17.06, player.getHealth(), D);
        // At attack 9 the bonus does not apply.
        attack(9);
        assertEquals(9, dealt(), D);
    }

    @Test // The cut of damage taken caps at 90%
    void tomeOfWisdomCap() {
        attack(200);
        for (int i = 0; i < 10; i++) equip(Moditems.Tome_Of_Wisdom);
        mob.doHurtTarget(player);
        // Ten tomes would cut more, but the cap leaves 10% of the 3-damage hit: 20 − 0.3 = 19.7.
        assertEquals(19.7, player.getHealth(), D);
    }

    @Test
    void frostStaff() {
        tough(mob);
        equip(Moditems.Frost_Staff, Moditems.Frost_Staff);
        // 31 = 1 + 30 with Slowness I, and the 60-tick cooldown leaves the next hit at 1 until it
        // ends.
        assertEquals(31, dealt(), D);
        assertEquals(0, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(60, cooldown(Moditems.Frost_Staff), "not scaled by cooldown reduction");
        assertEquals(1, dealt(), D);
        tick(60);
        assertEquals(31, dealt(), D);
    }
}
