/*
 * Tests the hunting charms, the Famous Blade Siming save, kill stacks and the feet-slot boots,
 * each against the fresh server, player and zombie that ModFixture builds. The helpers reach the
 * player's Curios charm slots directly, to clear them and to read the kill-stack count of each
 * slot. Kills are scored by raising attack damage to 100 before striking a newly spawned zombie.
 * Most checks step the server with tick and read health, effects, attributes or food on the exact
 * tick a behaviour should fire, so the tick counts encode when each effect applies.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Famous Blade Siming, hunting charms, kill stacks, boots. */
class HuntingAndBootsTest extends ModFixture {
    /**
     * Looks up the charm slot handler through Curios; orElseThrow makes a test fail at once if the
     * player has no Curios inventory or no charm slot type.
     */
    private static IDynamicStackHandler slots(ServerPlayer p) {
        return CuriosApi.getCuriosInventory(p).orElseThrow().getStacksHandler("charm").orElseThrow().getStacks();
    }

    private void unequip() {
        // Empties every charm slot so the next equip starts from nothing; slots(player) is fetched
        // again on every pass rather than kept.
        for (int i = 0; i < slots(player).getSlots(); i++) slots(player).setStackInSlot(i, ItemStack.EMPTY);
    }

    /**
     * Returns the health lost to one zombie melee hit; with no charm the tests expect 3.
     */
    private float hurtByMob() {
        float before = player.getHealth();
        mob.doHurtTarget(player);
        return before - player.getHealth();
    }

    private void kill() {
        // Attack damage 100 lets one hit kill a fresh zombie, and the assertion checks that, so
        // the XP and stack checks that follow really come after a kill.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(100);
        Zombie target = Host.spawnMob(level, player.getX() + 1, player.getY(), player.getZ());
        player.attack(target);
        assertFalse(target.isAlive());
    }

    private static int stacks(ServerPlayer p, int slot) {
        // Reads the KILL_STACKS component of the item in the given slot and counts a missing
        // component as 0.
        return slots(p).getStackInSlot(slot).getOrDefault(ModDataComponents.KILL_STACKS.get(), 0);
    }

    // Famous Blade Siming: only one
    @Test
    void extraFamousBladesDropped() {
        // The knife takes slot 0, so the three blades sit in slots 1 to 3.
        equip(Moditems.Hunting_Knife, Moditems.Famous_Blade_Siming, Moditems.Famous_Blade_Siming, Moditems.Famous_Blade_Siming);
        // After 19 ticks all three blades are still worn.
        tick(19);
        assertEquals(3, Chimera.countCharmItems(player, Moditems.Famous_Blade_Siming.get()));
        // On the 20th tick the extra blades are removed and only the one in slot 1 stays.
        tick(1);
        assertTrue(slots(player).getStackInSlot(1).is(Moditems.Famous_Blade_Siming.get()));
        assertEquals(1, Chimera.countCharmItems(player, Moditems.Famous_Blade_Siming.get()));
        // The two removed blades are found in the world as ItemEntity drops: three equipped minus
        // the one kept.
        assertEquals(2, level.getAllEntities().stream().filter(e -> e instanceof ItemEntity i
                && i.getItem().is(Moditems.Famous_Blade_Siming.get())).count());
    }

    // Famous Blade Siming: lethal hit
    @Test
    void lethalHitLeavesOneHealth() {
        level.setGameTime(10000);
        equip(Moditems.Famous_Blade_Siming);
        // At 3 health the zombie's 3-damage hit is lethal, so the charm must step in.
        player.setHealth(3);
        mob.doHurtTarget(player);
        // The save leaves exactly 1 health, gives Resistance V and Speed III (amplifiers 4 and 2)
        // and puts the blade on a 2400-tick cooldown.
        assertEquals(1, player.getHealth(), 1e-6);
        assertEquals(4, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(2400, player.getCooldowns().getRemainingTicks(Moditems.Famous_Blade_Siming.get()));
    }

    @Test
    void onlyLethalHitsAndCooldown() {
        level.setGameTime(10000);
        equip(Moditems.Famous_Blade_Siming);
        player.setHealth(3.5f);
        // At 3.5 health the hit is not lethal: health falls to 0.5 and no Resistance is given, so
        // the save fires only on lethal hits.
        assertEquals(3, hurtByMob(), 1e-6);
        assertFalse(player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // From 0.5 this hit would kill, so the save fires and sets health to 1.
        mob.doHurtTarget(player);
        assertEquals(1, player.getHealth(), 1e-6);
        player.removeAllEffects();
        // After 2399 of the 2400 cooldown ticks the blade is still cooling down, so this lethal
        // hit kills.
        tick(2399);
        mob.doHurtTarget(player);
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void noCharmNoSave() {
        level.setGameTime(10000);
        player.setHealth(3);
        // Without the blade, the same 3-damage hit at 3 health kills.
        mob.doHurtTarget(player);
        assertTrue(player.isDeadOrDying());
    }

    // Hunting marks
    @Test
    void huntingKnifeMarks() {
        equip(Moditems.Hunting_Knife);
        hit();
        // A knife hit marks the mob with HUNTING for 40 ticks, and the mark is gone once those 40
        // ticks have run.
        assertEquals(40, mob.getEffect(ModEffects.HUNTING).getDuration());
        tick(40);
        assertFalse(mob.hasEffect(ModEffects.HUNTING));
    }

    @Test
    void eachCharmItsMark() {
        // Pairs each charm with the one mark its hit should apply; Map.of has no fixed order, and
        // that does not matter because every entry starts from a reset.
        Map<ItemLike, Holder<MobEffect>> marks = Map.of(Moditems.Rune_Sword, ModEffects.CHASING_HUNTING,
                Moditems.Giants_Grip, ModEffects.CHASING_HUNTING, Moditems.Chasing_Blade, ModEffects.CHASING_HUNTING,
                Moditems.Greeds_Bite, ModEffects.GREED_HUNTING, Moditems.Guerrilla_Machete, ModEffects.GUERRILLA_HUNTING,
                Moditems.Patrol_Axe, ModEffects.GUERRILLA_HUNTING);
        hit();
        // With no charm worn, a hit applies no effect at all.
        assertTrue(mob.getActiveEffects().isEmpty());
        marks.forEach((charm, mark) -> {
            // Clearing the slots and the mob's effects before each charm means the size check
            // proves that exactly one mark comes from that charm alone.
            unequip();
            equip(charm);
            mob.removeAllEffects();
            hit();
            assertEquals(1, mob.getActiveEffects().size(), charm.toString());
            assertEquals(40, mob.getEffect(mark).getDuration(), charm.toString());
        });
    }

    // Hunted attacker
    @Test
    void huntedAttackerDealsLess() {
        equip(Moditems.Hunting_Knife);
        assertEquals(3, hurtByMob(), 1e-6);
        hit();
        // An attacker carrying the mark hits for 2.25 instead of 3, three quarters as much; once
        // the 40-tick mark expires it hits for 3 again.
        assertEquals(2.25f, hurtByMob(), 1e-5);
        tick(40);
        assertEquals(3, hurtByMob(), 1e-6);
    }

    // Hunting XP
    @Test
    void huntingKillDropsMoreXp() {
        kill();
        // A plain kill gives 5 XP; a kill with two Patrol Axes worn adds 7, for 12 in total.
        assertEquals(5, player.totalExperience);
        equip(Moditems.Patrol_Axe, Moditems.Patrol_Axe);
        kill();
        assertEquals(5 + 7, player.totalExperience);
    }

    // Kill stacks
    @Test
    void killStacksForKillerAndNearby() {
        // The two Rune Swords sit in slots 0 and 1 and each gains its own stack; the knife in slot
        // 2 is not checked.
        equip(Moditems.Rune_Sword, Moditems.Rune_Sword, Moditems.Hunting_Knife);
        ServerPlayer near = Host.join(server, "Near");
        ServerPlayer far = Host.join(server, "Far");
        // Near stands 3 blocks from the killer (4 from the zombie) and far stands 3.5 (4.5), so
        // the radius in which nearby players gain a stack lies between these distances.
        near.setPos(player.getX() - 3, player.getY(), player.getZ());
        far.setPos(player.getX() - 3.5, player.getY(), player.getZ());
        Host.equip(near, "charm", new ItemStack(Moditems.Chasing_Blade));
        Host.equip(far, "charm", new ItemStack(Moditems.Chasing_Blade));
        kill();
        assertEquals(1, stacks(player, 0));
        assertEquals(1, stacks(player, 1));
        assertEquals(1, stacks(near, 0));
        assertEquals(0, stacks(far, 0));
    }

    @Test
    void stackCaps() {
        // Greed's Bite starts at 24 and Giant's Grip at 25, and both end at 25; Guerrilla Machete
        // starts at 14 and Patrol Axe at 15, and both end at 15. Two kills therefore raise each
        // count to its cap and never past it.
        Host.equip(player, "charm", withStacks(Moditems.Greeds_Bite, 24), withStacks(Moditems.Giants_Grip, 25),
                withStacks(Moditems.Guerrilla_Machete, 14), withStacks(Moditems.Patrol_Axe, 15));
        kill();
        kill();
        assertEquals(25, stacks(player, 0));
        assertEquals(25, stacks(player, 1));
        assertEquals(15, stacks(player, 2));
        assertEquals(15, stacks(player, 3));
    }

    // Boots of Fortitude
    @Test
    void fortitudeCutsDamageInFeetOnly() {
        equip(Moditems.Boots_Of_Fortitude);
        // Worn as a charm the boots change nothing; only the feet slot cuts the hit to 88 percent,
        // from 3 to 2.64.
        assertEquals(3, hurtByMob(), 1e-6);
        equipFeet(Moditems.Boots_Of_Fortitude);
        assertEquals(3 * 0.88f, hurtByMob(), 1e-5);
    }

    // Boots of Resistance
    @Test
    void resistanceRaisesToughness() {
        player.getAttribute(Attributes.ARMOR_TOUGHNESS).setBaseValue(8);
        equipFeet(Moditems.Boots_Of_Resistance);
        // The boots apply on the 20th tick, raising toughness from the base 8 to 10, and the next
        // 20-tick pass leaves it at 10 rather than adding again.
        tick(19);
        assertEquals(8, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6);
        tick(1);
        assertEquals(10, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6);
        tick(20);
        assertEquals(10, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6);
        // Emptying the feet slot removes the bonus by the next 20-tick pass, back to the base 8.
        CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("feet").orElseThrow().getStacks()
                .setStackInSlot(0, ItemStack.EMPTY);
        tick(20);
        assertEquals(8, player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), 1e-6);
    }

    // Boots of the Arcane
    @Test
    void arcaneFeeds() {
        // Food rises by 10 on the 20th tick, from 3 to 13; the next pass clamps it at the maximum
        // of 20 rather than 23.
        player.getFoodData().setFoodLevel(3);
        equipFeet(Moditems.Boots_Of_The_Arcane);
        tick(19);
        assertEquals(3, player.getFoodData().getFoodLevel());
        tick(1);
        assertEquals(13, player.getFoodData().getFoodLevel());
        tick(20);
        assertEquals(20, player.getFoodData().getFoodLevel());
    }

    // Rapid Boots
    @Test
    void rapidBootsHealOnHit() {
        player.setHealth(10);
        equip(Moditems.Rapid_Boots);
        hit();
        // From the charm slot a hit heals nothing; from the feet slot a hit heals 6, from 10 to
        // 16.
        assertEquals(10, player.getHealth(), 1e-6);
        equipFeet(Moditems.Rapid_Boots);
        hit();
        assertEquals(16, player.getHealth(), 1e-6);
    }

    // Boots of Deftness
    @Test
    void deftnessAfterSprinting() {
        equipFeet(Moditems.Boots_Of_Deftness);
        player.setSprinting(true);
        // Sprinting for 60 ticks raises movement speed from 0.1 to 0.135, 35 percent more, and one
        // tick without sprinting takes it away.
        tick(59);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        tick(1);
        assertEquals(0.135, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        player.setSprinting(false);
        tick(1);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        player.setSprinting(true);
        // The sprint count restarts after the stop, so 59 new ticks of sprinting are again not
        // enough.
        tick(59);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
    }
}
