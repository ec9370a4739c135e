/*
 * Checks the Guardian and Crimson Shadow charms and Pure Sky against a second joined player as the
 * ally and the shared mob as the enemy. Shared helpers run the same timed or key-press checks for
 * each charm, with the charm count or expected cooldown as a parameter. The Crimson cooldowns come
 * out 15% lower per charm equipped than the Guardian ones.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import com.alvirel.chimera.item.Moditems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Guardian and Crimson Shadow charms, their skills, Pure Sky. */
class GuardianSkillsTest extends ModFixture {
    /**
     * Sets the mod's friendly-fire game rule, which decides whether the Radiance skill also hits
     * allies.
     */
    private void friendlyFire(boolean on) {
        level.getGameRules().getRule(ModGameRules.CHIMERA_FRIENDLY_FIRE).set(on, server);
    }

    /**
     * For n charms: at 60 ticks both players gain 0.12n health and the player 5n experience; at
     * 100 ticks the player holds 2n gold nuggets.
     */
    private void guardianTick(ServerPlayer ally, int n) {
        player.setHealth(10);
        ally.setHealth(10);
        tick(60);
        assertEquals(10 + 0.12F * n, player.getHealth(), 1e-4);
        assertEquals(10 + 0.12F * n, ally.getHealth(), 1e-4);
        assertEquals(5 * n, player.totalExperience);
        tick(40);
        assertEquals(2 * n, player.getInventory().countItem(Items.GOLD_NUGGET));
    }

    /**
     * From food 2, 100 ticks raise the player to 17 and the ally to 9 and give only the ally Speed
     * IV and Resistance I; 100 more ticks fill the player to 20.
     */
    private void crimsonTick(ServerPlayer ally) {
        player.getFoodData().setFoodLevel(2);
        ally.getFoodData().setFoodLevel(2);
        tick(100);
        assertEquals(17, player.getFoodData().getFoodLevel());
        assertEquals(9, ally.getFoodData().getFoodLevel());
        assertEquals(3, ally.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(0, ally.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertFalse(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        tick(100);
        assertEquals(20, player.getFoodData().getFoodLevel());
    }

    /**
     * Amplifier 6 gives (6 + 1) × 4 = 28 absorption, and the ally's lasts 80 ticks; a press on
     * cooldown grants nothing.
     */
    private void absorptionSkill(ServerPlayer ally, ItemLike charm, int cd) {
        press();
        assertEquals(6, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(28, ally.getAbsorptionAmount(), 1e-4);
        assertEquals(80, ally.getEffect(MobEffects.ABSORPTION).getDuration());
        assertEquals(cd, cooldown(charm));
        player.removeEffect(MobEffects.ABSORPTION);
        press();
        assertFalse(player.hasEffect(MobEffects.ABSORPTION), "on cooldown");
    }

    /**
     * Both players get Speed V; the ally's lasts 100 ticks.
     */
    private void speedSkill(ServerPlayer ally, ItemLike charm, int cd) {
        press();
        assertEquals(4, player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(100, ally.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        assertEquals(4, ally.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(cd, cooldown(charm));
    }

    /**
     * The mob takes 0.6, Slowness III and 80 ticks of Glowing while the ally is spared; with the
     * mob moved away nothing is hit, so a quarter cooldown is set, which in integer division is
     * 1275 / 4 = 318.
     */
    private void radiance(ServerPlayer ally, ItemLike charm, int cd) {
        float h = ally.getHealth();
        press();
        assertEquals(19.4F, mob.getHealth(), 1e-4);
        assertEquals(2, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(80, mob.getEffect(MobEffects.GLOWING).getDuration());
        assertEquals(h, ally.getHealth(), 1e-4);
        assertFalse(ally.hasEffect(MobEffects.GLOWING));
        assertEquals(cd, cooldown(charm));
        mob.setPos(100, 0, 100);
        player.getCooldowns().removeCooldown(charm.asItem());
        press();
        assertEquals(cd / 4, cooldown(charm), "nothing hit: a quarter");
        // With friendly fire on, the ally takes the 0.6 and the full cooldown applies.
        friendlyFire(true);
        player.getCooldowns().removeCooldown(charm.asItem());
        press();
        assertEquals(h - 0.6F, ally.getHealth(), 1e-4);
        assertEquals(cd, cooldown(charm));
    }

    @Test
    void guardianRedemption() {
        ServerPlayer ally = ally();
        equip(Moditems.Guardian_Redemption, Moditems.Guardian_Redemption);
        guardianTick(ally, 2);
        // 1200 is not lowered, so Guardian charms grant no cooldown reduction.
        absorptionSkill(ally, Moditems.Guardian_Redemption, 1200);
    }

    @Test
    void guardianWolfsprint() {
        ServerPlayer ally = ally();
        equip(Moditems.Guardian_Wolfsprint);
        guardianTick(ally, 1);
        speedSkill(ally, Moditems.Guardian_Wolfsprint, 1800);
    }

    @Test
    void guardianRadiance() {
        ServerPlayer ally = ally();
        equip(Moditems.Guardian_Radiance);
        guardianTick(ally, 1);
        radiance(ally, Moditems.Guardian_Radiance, 1500);
    }

    @Test
    void crimsonShadowRedemption() {
        ServerPlayer ally = ally();
        equip(Moditems.Crimson_Shadow_Redemption, Moditems.Crimson_Shadow_Redemption);
        crimsonTick(ally);
        // Two Crimson Shadow charms give 840, which is 70% of the 1200 in the Guardian test.
        absorptionSkill(ally, Moditems.Crimson_Shadow_Redemption, 840);
    }

    @Test
    void crimsonShadowWolfsprint() {
        ServerPlayer ally = ally();
        equip(Moditems.Crimson_Shadow_Wolfsprint, Moditems.Crimson_Shadow_Wolfsprint);
        crimsonTick(ally);
        // 1260 is 70% of the 1800 for one Guardian Wolfsprint.
        speedSkill(ally, Moditems.Crimson_Shadow_Wolfsprint, 1260);
    }

    @Test // Crimson Shadow Radiance skill
    void crimsonShadowRadiance() {
        ServerPlayer ally = ally();
        equip(Moditems.Crimson_Shadow_Radiance);
        // With one charm, 1275 is 85% of 1500; no timed check runs here.
        radiance(ally, Moditems.Crimson_Shadow_Radiance, 1275);
    }

    @Test // Pure Sky skill
    void pureSky() {
        ServerPlayer ally = ally();
        equip(Moditems.Pure_Sky);
        press();
        assertEquals(0, mob.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(60, mob.getEffect(ModEffects.MALFUNCTION).getDuration());
        assertFalse(ally.hasEffect(ModEffects.MALFUNCTION));
        assertEquals(1080, cooldown(Moditems.Pure_Sky));
        mob.removeEffect(ModEffects.MALFUNCTION);
        press();
        assertFalse(mob.hasEffect(ModEffects.MALFUNCTION), "on cooldown");
    }

    @Test // No charm: the key does nothing
    void noCharmNoSkill() {
        ServerPlayer ally = ally();
        // With no charm, neither the key nor 100 ticks affect the ally, the mob or the player's
        // experience.
        press();
        tick(100);
        assertFalse(ally.hasEffect(MobEffects.ABSORPTION) || ally.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(20, mob.getHealth(), 1e-4);
        assertEquals(0, player.totalExperience);
    }
}
