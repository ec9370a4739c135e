/*
 * Tests each legend charm and its Radiant form through shared helpers. Each helper takes the charm
 * and the values in which the two forms differ, so most tests are a single call. A helper equips
 * the charm and then drives hits, incoming damage, health changes or ticks. It checks food, mob
 * health, absorption, cooldowns, effect amplifiers, attributes or the counters stored on the item
 * in charm slot 0. The last two tests check how several percent bonuses add up when worn together,
 * and that nothing changes when no charm is worn.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Spear of Shojin to Titan's Resolve and their Radiant forms. */
class ItemsOfLegendTest extends ModFixture {
    /**
     * Reads a counter component from the item in charm slot 0 and returns 0 when it is absent; the
     * helpers that call it equip one charm, so slot 0 holds that charm.
     */
    private int stacks(DataComponentType<Integer> type) {
        return CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("charm").orElseThrow()
                .getStacks().getStackInSlot(0).getOrDefault(type, 0);
    }

    private void hits(int n) { for (int i = 0; i < n; i++) hit(); }

    /**
     * Each call deals 0.01 generic damage: enough to count as taking a hit while barely changing
     * health.
     */
    private void hurt(int n) { for (int i = 0; i < n; i++) player.hurt(player.damageSources().generic(), 0.01F); }

    /**
     * Equips n copies and sets food to 5. The first hit must raise food to the given value (two
     * Spears or one Radiant Spear both give 5 to 15), and the second hit must reach the cap of 20.
     */
    private void spear(ItemLike charm, int n, int food) {
        for (int i = 0; i < n; i++) equip(charm);
        player.getFoodData().setFoodLevel(5);
        hit();
        assertEquals(food, player.getFoodData().getFoodLevel());
        hit();
        assertEquals(20, player.getFoodData().getFoodLevel());
    }

    /**
     * Mob armor is set to zero, so the player's 1 attack lands in full and takes the zombie from
     * 20 to 19 while both have the same max health. Once the mob's max health is raised to 40, dmg
     * is the whole damage of the second hit: 1.3 for one Giant Slayer, 1.6 for two Radiant ones.
     */
    private void slayer(ItemLike charm, int n, float dmg) {
        for (int i = 0; i < n; i++) equip(charm);
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0);
        hit();
        assertEquals(19, mob.getHealth(), 1e-4, "same max health: no bonus");
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        hit();
        assertEquals(19 - dmg, mob.getHealth(), 1e-4);
    }

    /**
     * At exactly the threshold no shield forms. At 0.1 below it the charm gives absorb points of
     * Absorption for duration ticks and starts a 1200-tick cooldown. Removing the effect then
     * shows that the cooldown blocks a second shield.
     */
    private void shield(ItemLike charm, float threshold, float absorb, int duration) {
        equip(charm);
        player.setHealth(threshold);
        tick(10);
        assertFalse(player.hasEffect(MobEffects.ABSORPTION), "not below the threshold");
        player.setHealth(threshold - 0.1F);
        tick(10);
        assertEquals(absorb, player.getAbsorptionAmount(), 1e-4);
        assertEquals(duration, player.getEffect(MobEffects.ABSORPTION).getDuration());
        assertEquals(1200, player.getCooldowns().getRemainingTicks(charm.asItem()));
        player.removeEffect(MobEffects.ABSORPTION);
        tick(10);
        assertFalse(player.hasEffect(MobEffects.ABSORPTION), "on cooldown");
    }

    private void steadfast(ItemLike charm) {
        equip(charm);
        tick(20);
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        player.setHealth(10);
        tick(20);
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier(), "at half health");
        player.setHealth(9.9F);
        tick(20);
        assertEquals(0, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
    }

    /**
     * After 14 hits attack damage has already risen by perStack per stack, while attack speed
     * stays at the base 4. Two more hits stop the counter at 15, and only at 15 stacks does attack
     * speed reach the given value. For example, Kraken's Wrath gives 1 + 0.035 × 15 = 1.525 damage
     * and 4.6 speed.
     */
    private void kraken(ItemLike charm, double perStack, double speed) {
        equip(charm);
        hits(14);
        tick(20);
        assertEquals(1 + perStack * 14, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(4, attr(Attributes.ATTACK_SPEED), 1e-6, "not capped");
        hits(2);
        assertEquals(15, stacks(ModDataComponents.ATTACK_STACKS.get()));
        tick(20);
        assertEquals(1 + perStack * 15, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(speed, attr(Attributes.ATTACK_SPEED), 1e-6);
    }

    /**
     * Attack damage is the high value at full health and the low value at exactly half health; for
     * Hand of Justice that is 1.36, then 1.18, from a base of 1.
     */
    private void justice(ItemLike charm, double high, double low) {
        equip(charm);
        tick(20);
        assertEquals(high, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        player.setHealth(10);
        tick(20);
        assertEquals(low, attr(Attributes.ATTACK_DAMAGE), 1e-6, "at half health: low");
    }

    /**
     * The heal arrives on the 40th tick, not the 39th, and equals the heal value for n copies: 0.5
     * for one Dragon's Claw, 2 for two Radiant ones.
     */
    private void claw(ItemLike charm, int n, float heal) {
        for (int i = 0; i < n; i++) equip(charm);
        player.setHealth(10);
        tick(39);
        assertEquals(10, player.getHealth(), 1e-4);
        tick(1);
        assertEquals(10 + heal, player.getHealth(), 1e-4);
    }

    private void titan(ItemLike charm, double capped) {
        equip(charm);
        hit();
        mob.doHurtTarget(player);
        // One hit dealt and one hit taken give 2 Resolve stacks, so both directions count.
        assertEquals(2, stacks(ModDataComponents.RESOLVE_STACKS.get()));
        hurt(22);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        // At 24 stacks Slowness still applies.
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN), "24 stacks: not yet immune");
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        hurt(2);
        // Two more hurts stop the count at 25, which is its cap.
        assertEquals(25, stacks(ModDataComponents.RESOLVE_STACKS.get()));
        tick(20);
        assertEquals(capped, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100));
        // At 25 stacks Slowness is refused while Speed is still accepted, so the immunity is
        // limited to the slowing effect.
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
    }

    @Test
    void spearOfShojin() { spear(Moditems.Spear_Of_Shojin, 2, 15); }

    @Test
    void giantSlayer() { slayer(Moditems.Giant_Slayer, 1, 1.3F); }

    @Test
    void steraksGage() { shield(Moditems.Steraks_Gage, 12, 8, 80); }

    @Test
    void steadfastHeart() { steadfast(Moditems.Steadfast_Heart); }

    @Test
    void krakensWrath() { kraken(Moditems.Krakens_Wrath, 0.035, 4.6); }

    @Test
    void handOfJustice() { justice(Moditems.Hand_Of_Justice, 1.36, 1.18); }

    @Test
    void dragonsClaw() { claw(Moditems.Dragons_Claw, 1, 0.5F); }

    @Test
    void bloodthirster() { shield(Moditems.Bloodthirster, 10, 8, 100); }

    @Test
    void crownguard() {
        equip(Moditems.Crownguard);
        mob.doHurtTarget(player);
        tick(20);
        // One hit taken and a 20-tick pass give 0.5 armor, 0.5 toughness and 0.5 extra max health.
        assertEquals(0.5, attr(Attributes.ARMOR), 1e-6);
        assertEquals(0.5, attr(Attributes.ARMOR_TOUGHNESS), 1e-6);
        assertEquals(20.5, attr(Attributes.MAX_HEALTH), 1e-6);
        hurt(35);
        assertEquals(35, stacks(ModDataComponents.DEFENSE_STACKS.get()));
        // 35 light hurts fill 35 Defense stacks. After 180 more ticks armor is 17.5 and max health
        // is 37.5, which is 17.5 above 20.
        tick(180);
        assertEquals(17.5, attr(Attributes.ARMOR), 1e-6);
        assertEquals(37.5, attr(Attributes.MAX_HEALTH), 1e-6);
        int ores = 0;
        // The four kinds are added together because the test accepts any one of them, but only one
        // item in total.
        for (var ore : new net.minecraft.world.item.Item[] {Items.COAL, Items.IRON_INGOT, Items.GOLD_INGOT, Items.DIAMOND}) {
            ores += player.getInventory().countItem(ore);
        }
        assertEquals(1, ores);
    }

    @Test
    void protectorsVow() {
        player.getFoodData().setFoodLevel(2);
        shield(Moditems.Protectors_Vow, 8, 4, 100);
        // Food goes from 2 to 17, a gain of 15, alongside the shield; the Radiant vow reaches the
        // cap of 20.
        assertEquals(17, player.getFoodData().getFoodLevel());
    }

    @Test
    void titansResolve() { titan(Moditems.Titans_Resolve, 2.1); }

    @Test
    void radiantSpearOfShojin() { spear(Moditems.Radiant_Spear_Of_Shojin, 1, 15); }

    @Test
    void radiantGiantSlayer() { slayer(Moditems.Radiant_Giant_Slayer, 2, 1.6F); }

    @Test
    void radiantSteraksGage() { shield(Moditems.Radiant_Steraks_Gage, 12, 16, 120); }

    @Test
    void radiantSteadfastHeart() { steadfast(Moditems.Radiant_Steadfast_Heart); }

    @Test
    void radiantKrakensWrath() { kraken(Moditems.Radiant_Krakens_Wrath, 0.07, 5.2); }

    @Test
    void radiantHandOfJustice() { justice(Moditems.Radiant_Hand_Of_Justice, 1.7, 1.35); }

    @Test
    void radiantDragonsClaw() { claw(Moditems.Radiant_Dragons_Claw, 2, 2); }

    @Test
    void radiantBloodthirster() { shield(Moditems.Radiant_Bloodthirster, 8, 12, 100); }

    @Test
    void radiantProtectorsVow() {
        player.getFoodData().setFoodLevel(2);
        shield(Moditems.Radiant_Protectors_Vow, 8, 12, 100);
        assertEquals(20, player.getFoodData().getFoodLevel());
    }

    @Test
    void radiantTitansResolve() { titan(Moditems.Radiant_Titans_Resolve, 3.2); }

    @Test // Percent attack bonuses worn together: each is a share of the attack without the others
    void percentBonusesTogether() {
        equip(Moditems.Titans_Resolve, Moditems.Radiant_Titans_Resolve, Moditems.Radiant_Hand_Of_Justice);
        hurt(25);
        tick(60);
        // Base 1 plus 1.1, 2.2 and 0.7. These are what the capped Titan's Resolve (2.1), the
        // capped Radiant Titan's Resolve (3.2) and the full-health Radiant Hand of Justice (1.7)
        // each add on their own, so the bonuses do not build on one another.
        assertEquals(1 + 1.1 + 2.2 + 0.7, attr(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test // No charm: hits, damage and low health change nothing
    void noCharmNothing() {
        player.getFoodData().setFoodLevel(5);
        hit();
        // The zombie's hit costs 3, and then health is forced to 5; 40 ticks later no heal, food
        // or shield has appeared.
        mob.doHurtTarget(player);
        player.setHealth(5);
        tick(40);
        assertEquals(5, player.getFoodData().getFoodLevel());
        assertEquals(5, player.getHealth(), 1e-4);
        assertEquals(0, player.getAbsorptionAmount(), 1e-4);
        assertEquals(1, attr(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(0, attr(Attributes.ARMOR), 1e-6);
    }
}
