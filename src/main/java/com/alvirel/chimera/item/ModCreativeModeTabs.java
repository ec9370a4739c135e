/*
 * Builds the mod's single creative-mode tab and hands its registration to NeoForge's deferred
 * register. The tab is declared in a static field, but the deferred register only creates it once
 * register has attached it to the mod event bus. The icon and the item list are both lambdas, so
 * the items they name are looked up only when the tab is drawn or its contents are built. The
 * contents are a fixed, hand-written list, so an item only shows in this tab if it has an accept
 * call here.
 */
package com.alvirel.chimera.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeModeTabs {
    /**
     * Holds entries for the creative-mode-tab registry under the chimera namespace; entries added
     * to it are not created until the register method below has run.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB,"chimera");
    /**
     * The returned supplier resolves only after registration; the icon lambda defers
     * Iron_Sword.get() for the same reason, and the title is a translation key, so the lang file
     * needs an itemGroup.chimera_tab entry or the raw key is displayed.
     */
    public static final Supplier<CreativeModeTab> Chimera_TAB = CREATIVE_MODE_TABS.register("chimera_tab", () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack(Moditems.Iron_Sword.get()))
            .title(Component.translatable("itemGroup.chimera_tab"))
            .displayItems((pParameters, pOutput) -> {
                        // Items appear in the tab in the order of these accept calls, and
                        // Iron_Sword, which is also the icon, comes first.
                        pOutput.accept(Moditems.Iron_Sword);
                        pOutput.accept(Moditems.Dagger);
                        pOutput.accept(Moditems.Boxing_Gloves);
                        pOutput.accept(Moditems.Vampiric_Scythe);
                        // Each accept adds one stack; vanilla rejects the same item being added
                        // twice to a tab, so a new item needs exactly one line here.
                        pOutput.accept(Moditems.Resilient_Agate);
                        pOutput.accept(Moditems.Plume_Of_Enchantment);
                        pOutput.accept(Moditems.Flowborn_Crystal);
                        pOutput.accept(Moditems.Spell_Tome);
                        pOutput.accept(Moditems.Sapphire);
                        // Tenth entry, so with nine columns per row in the creative screen,
                        // Mystic_Page starts the second row.
                        pOutput.accept(Moditems.Mystic_Page);
                        pOutput.accept(Moditems.Cloth_Jerkin);
                        pOutput.accept(Moditems.Anti_Magic_Cloak);
                        pOutput.accept(Moditems.Lightfoot_Shoes);
                        pOutput.accept(Moditems.Hunting_Knife);
                        pOutput.accept(Moditems.Knowledge_Gem);
                        pOutput.accept(Moditems.Thunderclap_Brand);
                        pOutput.accept(Moditems.Swiftstrike_Lance);
                        pOutput.accept(Moditems.Storm_Sword);
                        // Nineteenth entry, so Corona opens the third row.
                        pOutput.accept(Moditems.Corona);
                        pOutput.accept(Moditems.Berserker_Fury);
                        pOutput.accept(Moditems.Meteor);
                        pOutput.accept(Moditems.Swiftstrike_Spear);
                        pOutput.accept(Moditems.Forged_Steel_Blade);
                        pOutput.accept(Moditems.Bloodsoul);
                        pOutput.accept(Moditems.Cloud_Piercer);
                        pOutput.accept(Moditems.Sage_Codex);
                        pOutput.accept(Moditems.Grand_Staff);
                        pOutput.accept(Moditems.Blood_Clan_Grimoire);
                        pOutput.accept(Moditems.Stone_Of_Sorcery);
                        // Thirtieth entry; moving a line anywhere above this point shifts every
                        // later item by one slot.
                        pOutput.accept(Moditems.Cloudspirit_Wood);
                        pOutput.accept(Moditems.Swift_Armor);
                        pOutput.accept(Moditems.Belt_Of_Strength);
                        pOutput.accept(Moditems.Clandestine_Cape);
                        pOutput.accept(Moditems.Frosthold_Targe);
                        pOutput.accept(Moditems.Guardian_Armor);
                        pOutput.accept(Moditems.Agate_Heart_Mirror);
                        pOutput.accept(Moditems.Nettle_Gauntlet);
                        pOutput.accept(Moditems.Heaven_And_Earth_Stone);
                        // Six boot entries follow as an unbroken run, so they sit next to each
                        // other in the tab.
                        pOutput.accept(Moditems.Boots_Of_Fortitude);
                        pOutput.accept(Moditems.Boots_Of_Resistance);
                        pOutput.accept(Moditems.Boots_Of_Tranquility);
                        pOutput.accept(Moditems.Boots_Of_The_Arcane);
                        pOutput.accept(Moditems.Rapid_Boots);
                        pOutput.accept(Moditems.Boots_Of_Deftness);
                        // Guerrilla_Machete through Patrol_Axe come right after the boots.
                        pOutput.accept(Moditems.Guerrilla_Machete);
                        pOutput.accept(Moditems.Chasing_Blade);
                        pOutput.accept(Moditems.Patrol_Axe);
                        pOutput.accept(Moditems.Honor_Guard);
                        pOutput.accept(Moditems.Extreme_Shadow);
                        pOutput.accept(Moditems.Famous_Blade_Siming);
                        pOutput.accept(Moditems.Starbreaker);
                        pOutput.accept(Moditems.Demonsbane);
                        pOutput.accept(Moditems.Deepfrost_Siege);
                        pOutput.accept(Moditems.Mortal_Reminder);
                        // Pure_Sky shares its name with PureSkySkill, one of the skill classes the
                        // skill key triggers.
                        pOutput.accept(Moditems.Pure_Sky);
                        pOutput.accept(Moditems.Doomsday);
                        pOutput.accept(Moditems.Bloodweeper);
                        pOutput.accept(Moditems.Eternity_Blade);
                        pOutput.accept(Moditems.Master_Sword);
                        pOutput.accept(Moditems.Sparkforged_Dagger);
                        pOutput.accept(Moditems.Shadow_Blade);
                        pOutput.accept(Moditems.Axe_Of_Torment);
                        pOutput.accept(Moditems.Fell_The_Mighty);
                        // Sunchaser, and Shadow_Sleeve_Arrow and Splendor below it, share names
                        // with skill classes called from the skill packet.
                        pOutput.accept(Moditems.Sunchaser);
                        pOutput.accept(Moditems.Daybreaker_Of_Virtue);
                        pOutput.accept(Moditems.Windchaser);
                        pOutput.accept(Moditems.Shadow_Sleeve_Arrow);
                        pOutput.accept(Moditems.Splendor);
                        pOutput.accept(Moditems.Blazing_Dominator);
                        pOutput.accept(Moditems.Twilight_Stream);
                        pOutput.accept(Moditems.Golden_Blade);
                        pOutput.accept(Moditems.Nightmares_Fang);
                        pOutput.accept(Moditems.Holy_Grail);
                        // Void_Staff through Frost_Staff form a long run of staves, tomes and
                        // masks by name.
                        pOutput.accept(Moditems.Void_Staff);
                        pOutput.accept(Moditems.Savants_Wrath);
                        pOutput.accept(Moditems.Scepter_Of_Reverberation);
                        pOutput.accept(Moditems.Mask_Of_Agony);
                        pOutput.accept(Moditems.Stave_Of_Sorcery);
                        pOutput.accept(Moditems.Prophecy_Of_Time);
                        pOutput.accept(Moditems.Breakthrough_Robe);
                        pOutput.accept(Moditems.Tome_Of_Wisdom);
                        pOutput.accept(Moditems.Insatiable_Tome);
                        pOutput.accept(Moditems.Frost_Staff);
                        // Spikemail, Blood_Rage and Frost_Impact are next to each other here, and
                        // each shares its name with a skill class the skill key triggers.
                        pOutput.accept(Moditems.Spikemail);
                        pOutput.accept(Moditems.Blood_Rage);
                        pOutput.accept(Moditems.Frost_Impact);
                        pOutput.accept(Moditems.Dragons_Rage);
                        pOutput.accept(Moditems.Red_Lotus_Cape);
                        pOutput.accept(Moditems.Overlords_Platemail);
                        pOutput.accept(Moditems.Dawnlight);
                        pOutput.accept(Moditems.Ominous_Premonition);
                        pOutput.accept(Moditems.Eye_Of_The_Phoenix);
                        pOutput.accept(Moditems.Sirens_Cloak);
                        pOutput.accept(Moditems.Glacial_Buckler);
                        pOutput.accept(Moditems.Sages_Sanctuary);
                        pOutput.accept(Moditems.Cuirass_Of_Savagery);
                        // Longnight_Guardian and the lines after it stay in order up to the
                        // Guardian set.
                        pOutput.accept(Moditems.Longnight_Guardian);
                        pOutput.accept(Moditems.Ice_Mark_Grip);
                        pOutput.accept(Moditems.Rune_Sword);
                        pOutput.accept(Moditems.Greeds_Bite);
                        pOutput.accept(Moditems.Giants_Grip);
                        // The three Guardian items use the suffixes Redemption, Wolfsprint and
                        // Radiance, which also appear in the skill class names.
                        pOutput.accept(Moditems.Guardian_Redemption);
                        pOutput.accept(Moditems.Guardian_Wolfsprint);
                        pOutput.accept(Moditems.Guardian_Radiance);
                        // The Crimson_Shadow items repeat the same three suffixes, in the same
                        // order as the Guardian ones.
                        pOutput.accept(Moditems.Crimson_Shadow_Redemption);
                        pOutput.accept(Moditems.Crimson_Shadow_Wolfsprint);
                        pOutput.accept(Moditems.Crimson_Shadow_Radiance);
                        // Start of an eleven-item run from Warmogs_Armor to Titans_Resolve that
                        // the Radiant_ lines below repeat in the same order.
                        pOutput.accept(Moditems.Warmogs_Armor);
                        pOutput.accept(Moditems.Spear_Of_Shojin);
                        pOutput.accept(Moditems.Giant_Slayer);
                        pOutput.accept(Moditems.Steraks_Gage);
                        pOutput.accept(Moditems.Steadfast_Heart);
                        pOutput.accept(Moditems.Krakens_Wrath);
                        pOutput.accept(Moditems.Hand_Of_Justice);
                        pOutput.accept(Moditems.Dragons_Claw);
                        pOutput.accept(Moditems.Bloodthirster);
                        pOutput.accept(Moditems.Protectors_Vow);
                        pOutput.accept(Moditems.Titans_Resolve);
                        // Crownguard sits between the two runs and has no Radiant_ line in this
                        // list.
                        pOutput.accept(Moditems.Crownguard);
                        // Eleven Radiant_ entries follow, matching the run above one for one.
                        pOutput.accept(Moditems.Radiant_Warmogs_Armor);
                        pOutput.accept(Moditems.Radiant_Spear_Of_Shojin);
                        pOutput.accept(Moditems.Radiant_Giant_Slayer);
                        pOutput.accept(Moditems.Radiant_Steraks_Gage);
                        pOutput.accept(Moditems.Radiant_Steadfast_Heart);
                        pOutput.accept(Moditems.Radiant_Krakens_Wrath);
                        pOutput.accept(Moditems.Radiant_Hand_Of_Justice);
                        pOutput.accept(Moditems.Radiant_Dragons_Claw);
                        pOutput.accept(Moditems.Radiant_Bloodthirster);
                        pOutput.accept(Moditems.Radiant_Protectors_Vow);
                        // 130th and last entry; at nine per row the tab holds fourteen full rows
                        // and four items in a fifteenth.
                        pOutput.accept(Moditems.Radiant_Titans_Resolve);
                    })
            .build()
    );
    /**
     * Must be given the mod event bus during mod construction so the deferred register can add the
     * tab when registries are filled.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
