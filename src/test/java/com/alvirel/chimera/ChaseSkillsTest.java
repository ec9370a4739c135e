/*
 * Covers four charms, each through inherited helpers that equip a charm, press the skill key,
 * attack and advance ticks, then check attributes, dealt damage and cooldowns. The Sunchaser and
 * Splendor checks are the numbers traced through their activate methods: attribute modifiers on
 * cast, an end time in persistent data, and the revert once game time reaches it. Windchaser and
 * Shadow Sleeve Arrow are checked only by what the player ends up with.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** Sunchaser, Windchaser, Shadow Sleeve Arrow, Splendor. */
class ChaseSkillsTest extends ModFixture {
    /**
     * Zero armor lets each hit's damage show in full, and 1000 health keeps the mob alive through
     * every hit these tests make.
     */
    private void bigMob() {
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        mob.setHealth(1000);
    }

    @Test // Sunchaser skill and tick
    void sunchaser() {
        equip(Moditems.Sunchaser);
        press();
        // 5 is the base range of 3 plus the +2 ADD_VALUE modifier; 0.13 is the base speed 0.1
        // times (1 + 0.3) from ADD_MULTIPLIED_BASE.
        assertEquals(5, attr(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        assertEquals(0.13, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        // The full 1200 shows that the cooldown reduction is 0 with only Sunchaser equipped.
        assertEquals(1200, player.getCooldowns().getRemainingTicks(Moditems.Sunchaser.get()));
        // The buff ends at cast time + 100, so 99 ticks leave it in place and the 100th tick
        // removes both modifiers.
        tick(99);
        assertEquals(5, attr(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        tick(1);
        assertEquals(3, attr(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
    }

    @Test // Cooldown blocks a second cast; no charm, no cast
    void sunchaserRules() {
        // With no charm, countCharmItems returns 0 and the press changes nothing.
        press();
        assertEquals(3, attr(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
        equip(Moditems.Sunchaser);
        press();
        tick(100);
        // The buff has ended after 100 ticks, but the 1200-tick cooldown still runs, so this press
        // is refused and range stays 3.
        press();
        assertEquals(3, attr(Attributes.ENTITY_INTERACTION_RANGE), 1e-6);
    }

    @Test
    void windchaser() {
        equip(Moditems.Windchaser);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        bigMob();
        // The first hit deals the plain 10 and the second 10.2, so each earlier hit adds 2%.
        assertEquals(10, dealt(), 1e-4);
        assertEquals(10.2, dealt(), 1e-4);
        // Four more hits make five stacks: +10% attack speed (4 to 4.4) and movement speed (0.1 to
        // 0.11), and 11 damage, which the next hit keeps, so five stacks is the cap.
        for (int i = 0; i < 4; i++) hit();
        assertEquals(4.4, attr(Attributes.ATTACK_SPEED), 1e-6);
        assertEquals(0.11, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(11, dealt(), 1e-4);
        assertEquals(11, dealt(), 1e-4);
        // Sixty ticks without a hit clear every stack.
        tick(60);
        assertEquals(4, attr(Attributes.ATTACK_SPEED), 1e-6);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(10, dealt(), 1e-4);
    }

    @Test
    void shadowSleeveArrow() {
        equip(Moditems.Shadow_Sleeve_Arrow);
        player.setHealth(1);
        press();
        // 0.14 is +40% on the base 0.1.
        assertEquals(0.14, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        tick(20);
        assertEquals(15.2, player.getHealth(), 1e-4);
        // Twenty ticks have passed since the press, so adding them back gives the full 1200.
        assertEquals(1200, player.getCooldowns().getRemainingTicks(Moditems.Shadow_Sleeve_Arrow.get()) + 20);
        tick(80);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        // Once the buff is over at tick 100, health no longer rises.
        player.setHealth(1);
        tick(20);
        assertEquals(1, player.getHealth(), 1e-4);
    }

    @Test // Splendor Moon Guard
    void splendor() {
        equip(Moditems.Splendor);
        bigMob();
        press();
        // The -1 ADD_MULTIPLIED_TOTAL modifier brings speed to 0, and the guard cancels the hit,
        // so dealt is 0.
        assertEquals(0, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(0, dealt(), 1e-6);
        assertFalse(player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100)));
        assertTrue(player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 100)));
        // 1665 = 1800 × (1 − 0.075), so getCooldownReduction returns 7.5% here.
        assertEquals(1665, player.getCooldowns().getRemainingTicks(Moditems.Splendor.get()));
        // Forty ticks reach splendor_moon_guard_end, so speed, attacks and harmful effects all
        // return.
        tick(40);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(4, dealt(), 1e-4);
        assertTrue(player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100)));
    }
}
