/*
 * Checks the key skills Spikemail, Blood Rage and Frost Impact, and the defense charms that react
 * when the mob hits the player, on a timer, or on an attack. Each test sets up health or
 * attributes, fires the trigger, and asserts the effect, its size and the cooldown or window after
 * which it ends or may fire again.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Skills Spikemail, Blood Rage, Frost Impact and the defense charms. */
class DefenseCharmsTest extends ModFixture {
    /**
     * Shared tolerance for the float health and damage checks.
     */
    private static final double D = 1e-3;

    /**
     * With zero armor the mob's hits are unreduced, and game time starts at a fixed 10000.
     */
    @BeforeEach
    void plain() {
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0);
        level.setGameTime(10000);
    }

    /**
     * Makes the mob strike the player, the trigger for most charms here.
     */
    private void hurt() { mob.doHurtTarget(player); }

    @Test
    void spikemail() {
        equip(Moditems.Spikemail, Moditems.Spikemail);
        // Before the key is pressed there is no reflection, so the mob stays at 20.
        hurt();
        assertEquals(20, mob.getHealth(), D);
        press();
        assertEquals(1200, cooldown(Moditems.Spikemail));
        // In the window each hit on the player returns 2.1 to the mob (20 to 17.9).
        hurt();
        assertEquals(17.9, mob.getHealth(), D);
        // After 100 ticks the window is closed and hits reflect nothing.
        tick(100);
        hurt();
        assertEquals(17.9, mob.getHealth(), D);
        press();
        hurt();
        assertEquals(17.9, mob.getHealth(), D, "no new window while on cooldown");
    }

    @Test
    void bloodRage() {
        equip(Moditems.Blood_Rage);
        // The press costs 6 health (20 to 14), gives 8 absorption and a 1500 cooldown; one hit is
        // raised to 1.3 and the next is plain.
        press();
        assertEquals(14, player.getHealth(), D);
        assertEquals(8, player.getAbsorptionAmount(), D);
        assertEquals(1500, cooldown(Moditems.Blood_Rage));
        assertEquals(1.3, dealt(), D);
        assertEquals(1, dealt(), D);
        // At 9.9 health, below half, the raise becomes 1.6 after 20 ticks.
        player.setHealth(9.9F);
        tick(20);
        assertEquals(1.6, dealt(), D);
        // The absorption is gone once 80 ticks have passed since the cast.
        tick(60);
        assertEquals(0, player.getAbsorptionAmount(), D);
        press();
        assertEquals(9.9, player.getHealth(), D, "cooldown blocks a second cast");
    }

    @Test
    void frostImpact() {
        tough(mob);
        Zombie far = tough(Host.spawnMob(level, player.getX() + 3, 0, 0));
        equip(Moditems.Frost_Impact, Moditems.Frost_Impact);
        // The near mob loses 20 and gets Slowness V; the mob 3 away is untouched.
        press();
        assertEquals(980, mob.getHealth(), D);
        assertEquals(4, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1000, far.getHealth(), D);
        assertEquals(1275, cooldown(Moditems.Frost_Impact));
        // With 100 max health, a harmful effect now grants 20 absorption.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100);
        player.setHealth(100);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        assertEquals(20, player.getAbsorptionAmount(), D);
        player.removeEffect(MobEffects.ABSORPTION);
        // Inside 19 ticks a second slowness grants nothing; at 20 ticks Glowing grants nothing,
        // and slowness grants 20 again.
        tick(19);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        assertEquals(0, player.getAbsorptionAmount(), D);
        tick(1);
        player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100));
        assertEquals(0, player.getAbsorptionAmount(), D, "only harmful effects");
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        assertEquals(20, player.getAbsorptionAmount(), D);
    }

    @Test
    void dragonsRage() {
        equip(Moditems.Dragons_Rage, Moditems.Dragons_Rage);
        // At health 10 the hit deals 3.2 and heals 1.1, and the 60-tick cooldown leaves the next
        // hit at 1.
        player.setHealth(10);
        assertEquals(3.2, dealt(), D);
        assertEquals(11.1, player.getHealth(), D);
        assertEquals(60, cooldown(Moditems.Dragons_Rage));
        assertEquals(1, dealt(), D);
        tick(60);
        assertEquals(3.2, dealt(), D);
    }

    @Test
    void redLotusCape() {
        Zombie far = Host.spawnMob(level, player.getX() + 4, 0, 0);
        ServerPlayer ally = Host.join(server, "Ally");
        equip(Moditems.Red_Lotus_Cape, Moditems.Red_Lotus_Cape);
        // Two capes deal 0.6 and Grievous Wounds to the near mob, while the mob 4 away and the
        // ally stay at 20; 19 more ticks bring no second pulse.
        toNext(20);
        assertEquals(19.4, mob.getHealth(), D);
        assertTrue(mob.hasEffect(ModEffects.GRIEVOUS_WOUNDS));
        assertEquals(20, far.getHealth(), D);
        assertEquals(20, ally.getHealth(), D);
        tick(19);
        assertEquals(19.4, mob.getHealth(), D);
    }

    @Test
    void overlordsPlatemail() {
        equip(Moditems.Overlords_Platemail, Moditems.Overlords_Platemail);
        player.setHealth(10);
        // Each 20-tick interval adds 0.4, but the one after a hit ends at 7.6, and the next adds
        // the full 0.4.
        toNext(20);
        assertEquals(10.4, player.getHealth(), D);
        hurt();
        tick(20);
        assertEquals(7.6, player.getHealth(), D);
        tick(20);
        assertEquals(8, player.getHealth(), D);
    }

    @Test
    void dawnlight() {
        equip(Moditems.Dawnlight);
        // The first hit grants 40 absorption and a 234 cooldown; once it ends, the next proc
        // grants 28 to the player and the hurt ally, and none to the full-health ally.
        hit();
        assertEquals(40, player.getAbsorptionAmount(), D);
        assertEquals(234, cooldown(Moditems.Dawnlight));
        player.removeEffect(MobEffects.ABSORPTION);
        ServerPlayer weak = Host.join(server, "Weak");
        ServerPlayer strong = Host.join(server, "Strong");
        weak.setHealth(10);
        tick(234);
        hit();
        assertEquals(28, player.getAbsorptionAmount(), D);
        assertEquals(28, weak.getAbsorptionAmount(), D);
        assertEquals(0, strong.getAbsorptionAmount(), D);
    }

    @Test
    void ominousPremonition() {
        equip(Moditems.Ominous_Premonition);
        // The attacking mob gets 60 ticks of slowness and loses 40% attack speed (4 to 2.4), which
        // returns at tick 60.
        hurt();
        assertEquals(60, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        assertEquals(2.4, mob.getAttributeValue(Attributes.ATTACK_SPEED), D);
        tick(59);
        assertEquals(2.4, mob.getAttributeValue(Attributes.ATTACK_SPEED), D);
        tick(1);
        assertEquals(4, mob.getAttributeValue(Attributes.ATTACK_SPEED), D);
    }

    @Test
    void sirensCloak() {
        player.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(10);
        equip(Moditems.Sirens_Cloak, Moditems.Sirens_Cloak);
        // Two cloaks give armor 3 at toughness 10 and 6 at 20, that is 0.3 × toughness, plus 84
        // absorption.
        toNext(20);
        assertEquals(3, attr(Attributes.ARMOR), D);
        assertEquals(84, player.getAbsorptionAmount(), D);
        player.removeEffect(MobEffects.ABSORPTION);
        player.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(20);
        toNext(20);
        assertEquals(6, attr(Attributes.ARMOR), D);
        assertEquals(0, player.getAbsorptionAmount(), D, "cooldown");
        // Ticking exactly the remaining cooldown lets the shield fire again.
        tick(cooldown(Moditems.Sirens_Cloak));
        assertEquals(84, player.getAbsorptionAmount(), D);
    }

    @Test
    void glacialBuckler() {
        tough(mob);
        Zombie near = tough(Host.spawnMob(level, mob.getX() + 0.5, 0, 0));
        equip(Moditems.Glacial_Buckler);
        // Mob and neighbour each take 26; the attacker gets Slowness II and 15% less attack speed
        // (4 to 3.4), with a 32-tick cooldown.
        hurt();
        assertEquals(974, mob.getHealth(), D);
        assertEquals(974, near.getHealth(), D);
        assertEquals(1, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(3.4, mob.getAttributeValue(Attributes.ATTACK_SPEED), D);
        assertEquals(32, cooldown(Moditems.Glacial_Buckler));
        hurt();
        assertEquals(974, mob.getHealth(), D);
        tick(40);
        assertEquals(4, mob.getAttributeValue(Attributes.ATTACK_SPEED), D);
        // The mob's hit is lowered to 1.4, which no longer triggers the charm.
        mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.4);
        hurt();
        assertEquals(974, mob.getHealth(), D, "a hit of 10% of health or less");
    }

    @Test
    void sagesSanctuary() {
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        player.setHealth(2);
        equip(Moditems.Sages_Sanctuary);
        // A hit that would kill from 2 leaves 1 health, Resistance V, zero speed and no outgoing
        // damage, and further hits still leave 1.
        hurt();
        assertEquals(1, player.getHealth(), D);
        assertEquals(4, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(0, attr(Attributes.MOVEMENT_SPEED), D);
        assertEquals(2850, cooldown(Moditems.Sages_Sanctuary));
        assertEquals(0, dealt(), D);
        hurt();
        assertEquals(1, player.getHealth(), D);
        // After 40 ticks health is 151 = 1 + 150, 75% of the 200 max, and speed and damage return.
        tick(40);
        assertEquals(151, player.getHealth(), D);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), D);
        assertEquals(1, dealt(), D);
        // On cooldown, a second lethal hit kills.
        player.setHealth(2);
        hurt();
        assertTrue(player.isDeadOrDying(), "cooldown: no second save");
    }

    @Test
    void cuirassOfSavagery() {
        tough(player);
        equip(Moditems.Cuirass_Of_Savagery, Moditems.Cuirass_Of_Savagery);
        // Each hit taken adds 1% speed (0.101) and 2% damage (1.02); after 12 hits it is 0.11 and
        // 1.2, so 10 stacks is the cap, and 60 ticks clear them.
        hurt();
        assertEquals(0.101, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(1.02, dealt(), D);
        for (int i = 0; i < 11; i++) hurt();
        assertEquals(0.11, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(1.2, dealt(), D);
        tick(60);
        assertEquals(0.1, attr(Attributes.MOVEMENT_SPEED), 1e-6);
        assertEquals(1, dealt(), D);
    }

    @Test
    void longnightGuardian() {
        equip(Moditems.Longnight_Guardian);
        // After a hit and 61 ticks, the next two hits leave 14 and 13 and start a 140-tick
        // cooldown.
        hurt();
        tick(61);
        hurt();
        assertEquals(14, player.getHealth(), D);
        hurt();
        assertEquals(13, player.getHealth(), D);
        assertEquals(140, cooldown(Moditems.Longnight_Guardian));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 1));
        // The incoming slowness keeps its amplifier, but its duration is halved from 100 to 50.
        assertEquals(50, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        assertEquals(1, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // Sixty ticks later the same effect keeps its full 100 ticks.
        tick(60);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        assertEquals(100, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
    }

    @Test
    void iceMarkGrip() {
        tough(mob);
        Zombie near = tough(Host.spawnMob(level, mob.getX() + 0.5, 0, 0));
        Zombie far = tough(Host.spawnMob(level, mob.getX() + 3, 0, 0));
        equip(Moditems.Ice_Mark_Grip, Moditems.Ice_Mark_Grip);
        // 57 = 1 + 56; the mob 0.5 away takes 56 and Slowness II, the one 3 away none, with a
        // 32-tick cooldown.
        assertEquals(57, dealt(), D);
        assertEquals(944, near.getHealth(), D);
        assertEquals(1000, far.getHealth(), D);
        assertEquals(1, near.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(32, cooldown(Moditems.Ice_Mark_Grip));
        assertEquals(1, dealt(), D);
    }
}
