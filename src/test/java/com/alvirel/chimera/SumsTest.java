/*
 * Checks the mod's summed stats: cooldown reduction read from Chimera.getCooldownReduction, the
 * damage of critical hits, and lifesteal. The helpers fix conditions so health changes are exact:
 * mob armour is set to 0, and healedBy also sets attack damage to 10 and resets both health
 * values.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Cooldown reduction, critical hits, lifesteal. */
class SumsTest extends ModFixture {
    private float cdr() { return Chimera.getCooldownReduction(player); }

    /**
     * Armour is zeroed so the health lost equals the damage dealt. Mob health is not reset here,
     * so repeated calls keep hurting the same mob.
     */
    private float mobHealthAfter(boolean vanillaCrit) {
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0);
        player.attack(mob, vanillaCrit);
        return mob.getHealth();
    }

    /**
     * Returns the player's health gain from one hit. For example, Hand_Of_Justice at health 10
     * heals 2.25 = 15 × 0.15, which shows that a vanilla crit from 10 attack damage deals 15.
     */
    private float healedBy(float health, boolean vanillaCrit) {
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        player.setHealth(health);
        mob.setHealth(20);
        mobHealthAfter(vanillaCrit);
        return player.getHealth() - health;
    }

    // Cooldown reduction
    @Test
    void cooldownReductionScalesFamousBladeCooldown() {
        level.setGameTime(10000);
        equip(Moditems.Famous_Blade_Siming, Moditems.Glacial_Buckler);
        equipFeet(Moditems.Boots_Of_Tranquility);
        player.setHealth(2);
        mob.doHurtTarget(player);
        assertEquals(1080, player.getCooldowns().getRemainingTicks(Moditems.Famous_Blade_Siming.get()));
    }

    @Test
    void sharesStacksConversionAndCap() {
        assertEquals(0, cdr(), 1e-6);
        equip(Moditems.Tome_Of_Wisdom, Moditems.Tome_Of_Wisdom);
        assertEquals(0.2, cdr(), 1e-5);
        Host.equip(player, "charm", withStacks(Moditems.Rune_Sword, 25), withStacks(Moditems.Greeds_Bite, 10),
                withStacks(Moditems.Giants_Grip, 5));
        // The three stacked items hold 25 + 10 + 5 = 40 stacks; the expected total is 0.2 + 0.225
        // + 0.08 = 0.505.
        assertEquals(0.2 + 0.1 + 0.075 + 0.05 + 40 * 0.002, cdr(), 1e-5);
        equip(Moditems.Insatiable_Tome, Moditems.Hand_Of_Justice);
        // The expected value is 0.505 + 0.19 = 0.695; at health 9 the second term becomes 0.27,
        // for 0.775.
        assertEquals(0.505 + 19 * 0.01, cdr(), 1e-5);
        player.setHealth(9);
        assertEquals(0.505 + 27 * 0.01, cdr(), 1e-5);
        equipFeet(Moditems.Boots_Of_Tranquility);
        assertEquals(0.9, cdr(), 1e-6);
    }

    // Critical hits
    @Test
    void critChanceAndEternityMultiplier() {
        equip(Moditems.Eternity_Blade, Moditems.Thunderclap_Brand);
        // A fixed seed makes the crit roll repeatable; with this seed the hit deals 1.86.
        player.getRandom().setSeed(5000);
        assertEquals(20 - 1.86f, mobHealthAfter(false), 1e-4);
    }

    @Test
    void rollsVanillaCritAndCap() {
        // Each expectation counts from the previous one: 20→19 is a plain 1-damage hit, 19→18 is 1
        // with this seed, 18→16 is 2 with four Shadow Blades, and 16→14.5 is 1.5 with the vanilla
        // crit.
        assertEquals(19, mobHealthAfter(false), 1e-5);
        equip(Moditems.Eternity_Blade, Moditems.Thunderclap_Brand);
        player.getRandom().setSeed(0);
        assertEquals(18, mobHealthAfter(false), 1e-5);
        equip(Moditems.Shadow_Blade, Moditems.Shadow_Blade, Moditems.Shadow_Blade, Moditems.Shadow_Blade);
        assertEquals(16, mobHealthAfter(false), 1e-5);
        assertEquals(14.5f, mobHealthAfter(true), 1e-5);
    }

    // Lifesteal
    @Test
    void lifestealHealsShareOfDamage() {
        equip(Moditems.Vampiric_Scythe, Moditems.Bloodsoul);
        // From health 5, a hit with 10 attack damage must heal exactly 2.
        assertEquals(2, healedBy(5, false), 1e-4);
    }

    @Test
    void handOfJusticeBelowHalfHealth() {
        // With nothing equipped, even a crit heals nothing.
        assertEquals(0, healedBy(5, true), 1e-6);
        equip(Moditems.Hand_Of_Justice);
        assertEquals(15 * 0.15f, healedBy(10, true), 1e-4);
        // Health 10 (exactly half of 20) gets the 15% rate and 9 gets 30%, so only health strictly
        // below half doubles the share; Radiant gives 45% at 10 and 90% at 5.
        assertEquals(15 * 0.30f, healedBy(9, true), 1e-4);
        equip(Moditems.Radiant_Hand_Of_Justice);
        assertEquals(15 * 0.90f, healedBy(5, true), 1e-4);
        assertEquals(15 * 0.45f, healedBy(10, true), 1e-4);
    }
}
