/*
 * Runs the loaded mod through startup and the player lifecycle, using the shared fixture's level,
 * server, player and mob. Covered are registry contents, the friendly-fire rule's default, the
 * single COMMON config, a charm listener reacting to a hit, and the log lines written by setup and
 * server start. Also covered are the config screen factory, the skill key sending one payload per
 * press, the rule that lets area damage reach players, and health being restored after a respawn
 * or a relog.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.alvirel.chimera.client.ModKeyBindings;
import com.alvirel.chimera.item.Moditems;
import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Loading, tab, server start, client, skill key, friendly fire, respawn, relog. */
class StartTest extends ModFixture {
    /**
     * Counts only ids in the chimera namespace, so vanilla entries bootstrapped into the same
     * registries are not counted.
     */
    private static long chimera(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("chimera")).count();
    }

    @Test
    void loading() {
        assertEquals(130, chimera(BuiltInRegistries.ITEM));
        assertEquals(8, chimera(BuiltInRegistries.MOB_EFFECT));
        assertEquals(4, chimera(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(ResourceLocation.fromNamespaceAndPath("chimera", "chimera_tab")));
        assertFalse(level.getGameRules().getBoolean(ModGameRules.CHIMERA_FRIENDLY_FIRE));
        // The mod must register exactly one config, of type COMMON, whose spec is Config.SPEC
        // itself.
        List<ModConfig> configs = Host.container().getConfigs();
        assertEquals(1, configs.size());
        assertEquals(ModConfig.Type.COMMON, configs.get(0).getType());
        assertSame(Config.SPEC, configs.get(0).getSpec());
        equip(Moditems.Hunting_Knife);
        hit();
        assertTrue(mob.hasEffect(ModEffects.HUNTING), "a charm's listener ran on the hit");
        String log = log();
        // Each line may appear anywhere in the accumulated log, so its order and any other output
        // don't matter.
        for (String line : List.of("HELLO FROM COMMON SETUP", "DIRT BLOCK >> minecraft:dirt",
                "The magic number is... 42", "ITEM >> minecraft:iron_ingot")) {
            assertTrue(log.contains(line), line);
        }
    }

    @Test
    void creativeTab() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("chimera", "chimera_tab"));
        assertTrue(tab.getIconItem().is(Moditems.Iron_Sword.get()));
        // The display name is compared as its translation key, because Component.getString returns
        // the key here.
        assertEquals("itemGroup.chimera_tab", tab.getDisplayName().getString());
        List<ResourceLocation> shown = tab.buildContents().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList();
        List<ResourceLocation> registered = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("chimera")).toList();
        // The tab must show every registered chimera item in registration order; with 130 items,
        // index 129 is the last one.
        assertEquals(registered, shown);
        assertEquals("chimera:iron_sword", shown.get(0).toString());
        assertEquals("chimera:radiant_titans_resolve", shown.get(129).toString());
    }

    @Test
    void serverStartLog() {
        // Only output written after this point is searched, so a line left in the log by an
        // earlier server start cannot make this pass.
        int before = log().length();
        Host.startServer();
        assertTrue(log().substring(before).contains("HELLO from server starting"));
    }

    @Test
    void client() {
        // orElseThrow fails the test if the mod container has no config screen factory; the parent
        // screen passed in is null.
        IConfigScreenFactory factory = Host.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(Host.container(), null));
        assertTrue(log().contains("HELLO FROM CLIENT SETUP"));
        // The client's user is named Player, so the client setup log line must include that name.
        assertTrue(log().contains("MINECRAFT NAME >> Player"));
    }

    @Test
    void skillKey() {
        assertEquals(List.of(ModKeyBindings.SKILL_KEY), Host.keyMappings());
        assertEquals(InputConstants.KEY_P, ModKeyBindings.SKILL_KEY.getKeyCode());
        equip(Moditems.Blood_Rage);
        // The count is read before the press, so the payload count is checked as a difference from
        // it.
        int sent = PacketDistributor.sentToServer();
        press();
        assertEquals(sent + 1, PacketDistributor.sentToServer());
        // The payload's server handling is checked only through its results: health 14, absorption
        // and a cooldown on Blood Rage.
        assertEquals(14.0F, player.getHealth(), 1e-4);
        assertTrue(player.hasEffect(MobEffects.ABSORPTION));
        assertTrue(player.getCooldowns().isOnCooldown(Moditems.Blood_Rage.get()));
        // A tick with no click pending sends nothing, because consumeClick returns false when the
        // click count is 0.
        Host.clientTick();
        assertEquals(sent + 1, PacketDistributor.sentToServer(), "no press, no payload");
    }

    @Test
    void friendlyFire() {
        ServerPlayer other = Host.join(server, "Other");
        // The other player stands one block from the player along −x, so it is within the skill's
        // reach just as the mob is.
        other.setPos(player.getX() - 1, player.getY(), player.getZ());
        equip(Moditems.Frost_Impact);
        press();
        assertTrue(mob.getHealth() < mob.getMaxHealth(), "the mob is hit");
        assertEquals(other.getMaxHealth(), other.getHealth(), "players are skipped");
        level.getGameRules().getRule(ModGameRules.CHIMERA_FRIENDLY_FIRE).set(true, server);
        // The first press's cooldown is cleared so that the second press can use the skill again.
        player.getCooldowns().removeCooldown(Moditems.Frost_Impact.get());
        press();
        assertTrue(other.getHealth() < other.getMaxHealth(), "friendly fire on: players are hit");
    }

    @Test
    void respawnFullHealth() {
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isDeadOrDying());
        // The player is brought back first and health is dropped to 5, so one tick must bring it
        // to max by itself.
        server.getPlayerList().respawn(player);
        player.setHealth(5);
        tick(1);
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void relogRestoresHealth() {
        player.setHealth(7);
        server.getPlayerList().remove(player);
        // Health is set to max while the player is away, so the value of 7 after the tick can only
        // come from what was stored when the player left.
        player.setHealth(player.getMaxHealth());
        server.getPlayerList().placeNewPlayer(player);
        // Health is not restored on join: it still reads max until a tick has run.
        assertEquals(player.getMaxHealth(), player.getHealth());
        tick(1);
        assertEquals(7.0F, player.getHealth());
        ResourceLocation boost = ResourceLocation.fromNamespaceAndPath("test", "boost");
        // The +30 modifier raises max health to 50 before leaving; removing it before the player
        // returns makes max 20, so the saved 50 must be cut to 20.
        player.getAttribute(Attributes.MAX_HEALTH).addTransientModifier(new AttributeModifier(boost, 30, AttributeModifier.Operation.ADD_VALUE));
        player.setHealth(50);
        server.getPlayerList().remove(player);
        player.getAttribute(Attributes.MAX_HEALTH).removeModifier(boost);
        server.getPlayerList().placeNewPlayer(player);
        tick(1);
        assertEquals(20.0F, player.getHealth(), "capped at max");
    }
}
