/*
 * Declares every charm as a deferred entry in one item register, so no Item object exists until
 * NeoForge fires item registration after register(eventBus) has attached ITEMS to the mod bus.
 * Other code reaches an item through its holder's get(), as the skill classes do inside activate
 * for their countCharmItems check and the player's item cooldowns. Static field order is
 * registration order, because the class initializer runs the register calls top to bottom.
 */
package com.alvirel.chimera.item;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's 130 charm items, in the order the creative tab lists them. Each registry
 * id is the field name in lower case (Iron_Sword -> chimera:iron_sword). The items are plain:
 * what a charm does lives in the event handlers in Chimera, keyed on these items.
 */
public class Moditems {
    /** Holds the items until register(eventBus) attaches them to the mod event bus. */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("chimera");

    /**
     * Every entry follows one pattern: a name unique within ITEMS, and a supplier that builds a
     * fresh Item from default properties. So each charm stacks to 64, has no durability and does
     * nothing on use by itself. Adding a charm is one more such line. Renaming the string changes
     * the saved id, so stacks saved under the old id no longer resolve to this item.
     */
    public static final DeferredItem<Item> Iron_Sword = ITEMS.register("iron_sword", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Dagger = ITEMS.register("dagger", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Boxing_Gloves = ITEMS.register("boxing_gloves", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Vampiric_Scythe = ITEMS.register("vampiric_scythe", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Resilient_Agate = ITEMS.register("resilient_agate", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Plume_Of_Enchantment = ITEMS.register("plume_of_enchantment", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Flowborn_Crystal = ITEMS.register("flowborn_crystal", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Spell_Tome = ITEMS.register("spell_tome", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sapphire = ITEMS.register("sapphire", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Mystic_Page = ITEMS.register("mystic_page", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Cloth_Jerkin = ITEMS.register("cloth_jerkin", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Anti_Magic_Cloak = ITEMS.register("anti_magic_cloak", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Lightfoot_Shoes = ITEMS.register("lightfoot_shoes", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Hunting_Knife = ITEMS.register("hunting_knife", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Knowledge_Gem = ITEMS.register("knowledge_gem", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Thunderclap_Brand = ITEMS.register("thunderclap_brand", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Swiftstrike_Lance = ITEMS.register("swiftstrike_lance", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Storm_Sword = ITEMS.register("storm_sword", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Corona = ITEMS.register("corona", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Berserker_Fury = ITEMS.register("berserker_fury", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Meteor = ITEMS.register("meteor", () -> new Item(new Item.Properties()));
    /**
     * A separate Item from Swiftstrike_Lance despite the shared prefix, so a check or cooldown
     * keyed on one never matches the other.
     */
    public static final DeferredItem<Item> Swiftstrike_Spear = ITEMS.register("swiftstrike_spear", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Forged_Steel_Blade = ITEMS.register("forged_steel_blade", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Bloodsoul = ITEMS.register("bloodsoul", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Cloud_Piercer = ITEMS.register("cloud_piercer", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sage_Codex = ITEMS.register("sage_codex", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Grand_Staff = ITEMS.register("grand_staff", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Blood_Clan_Grimoire = ITEMS.register("blood_clan_grimoire", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Stone_Of_Sorcery = ITEMS.register("stone_of_sorcery", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Cloudspirit_Wood = ITEMS.register("cloudspirit_wood", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Swift_Armor = ITEMS.register("swift_armor", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Belt_Of_Strength = ITEMS.register("belt_of_strength", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Clandestine_Cape = ITEMS.register("clandestine_cape", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Frosthold_Targe = ITEMS.register("frosthold_targe", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Guardian_Armor = ITEMS.register("guardian_armor", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Agate_Heart_Mirror = ITEMS.register("agate_heart_mirror", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Nettle_Gauntlet = ITEMS.register("nettle_gauntlet", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Heaven_And_Earth_Stone = ITEMS.register("heaven_and_earth_stone", () -> new Item(new Item.Properties()));
    /**
     * The six boots, from this line through Boots_Of_Deftness, are independent Items like every
     * other entry; nothing in this class makes them exclusive of one another.
     */
    public static final DeferredItem<Item> Boots_Of_Fortitude = ITEMS.register("boots_of_fortitude", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Boots_Of_Resistance = ITEMS.register("boots_of_resistance", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Boots_Of_Tranquility = ITEMS.register("boots_of_tranquility", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Boots_Of_The_Arcane = ITEMS.register("boots_of_the_arcane", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Rapid_Boots = ITEMS.register("rapid_boots", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Boots_Of_Deftness = ITEMS.register("boots_of_deftness", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Guerrilla_Machete = ITEMS.register("guerrilla_machete", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Chasing_Blade = ITEMS.register("chasing_blade", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Patrol_Axe = ITEMS.register("patrol_axe", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Honor_Guard = ITEMS.register("honor_guard", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Extreme_Shadow = ITEMS.register("extreme_shadow", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Famous_Blade_Siming = ITEMS.register("famous_blade_siming", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Starbreaker = ITEMS.register("starbreaker", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Demonsbane = ITEMS.register("demonsbane", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Deepfrost_Siege = ITEMS.register("deepfrost_siege", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Mortal_Reminder = ITEMS.register("mortal_reminder", () -> new Item(new Item.Properties()));
    /**
     * PureSkySkill returns early unless countCharmItems finds this item and it is off cooldown. It
     * then spends the cooldown on this Item before hitting anything. With a cooldown reduction of
     * 0.25, addCooldown gets (int)(1200 * 0.75) = 900 ticks, or 45 seconds. Because the player's
     * cooldowns are keyed on the Item, every stack of this charm shows the same cooldown.
     */
    public static final DeferredItem<Item> Pure_Sky = ITEMS.register("pure_sky", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Doomsday = ITEMS.register("doomsday", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Bloodweeper = ITEMS.register("bloodweeper", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Eternity_Blade = ITEMS.register("eternity_blade", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Master_Sword = ITEMS.register("master_sword", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sparkforged_Dagger = ITEMS.register("sparkforged_dagger", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Shadow_Blade = ITEMS.register("shadow_blade", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Axe_Of_Torment = ITEMS.register("axe_of_torment", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Fell_The_Mighty = ITEMS.register("fell_the_mighty", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sunchaser = ITEMS.register("sunchaser", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Daybreaker_Of_Virtue = ITEMS.register("daybreaker_of_virtue", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Windchaser = ITEMS.register("windchaser", () -> new Item(new Item.Properties()));
    /**
     * On activate, ShadowSleeveArrowSkill stores game time + 100 under
     * shadow_sleeve_arrow_buff_end in persistent data and adds a transient +40% of base movement
     * speed. That data key and the modifier id belong to the skill, not to this Item's stack. A
     * later cast overwrites the end time and replaces the modifier instead of adding a second one.
     */
    public static final DeferredItem<Item> Shadow_Sleeve_Arrow = ITEMS.register("shadow_sleeve_arrow", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Splendor = ITEMS.register("splendor", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Blazing_Dominator = ITEMS.register("blazing_dominator", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Twilight_Stream = ITEMS.register("twilight_stream", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Golden_Blade = ITEMS.register("golden_blade", () -> new Item(new Item.Properties()));
    /**
     * Registry paths allow only lower-case letters, digits and a few marks such as '_', so names
     * like this drop the apostrophe and upper case. An upper-case path would be rejected when the
     * register call builds its id.
     */
    public static final DeferredItem<Item> Nightmares_Fang = ITEMS.register("nightmares_fang", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Holy_Grail = ITEMS.register("holy_grail", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Void_Staff = ITEMS.register("void_staff", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Savants_Wrath = ITEMS.register("savants_wrath", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Scepter_Of_Reverberation = ITEMS.register("scepter_of_reverberation", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Mask_Of_Agony = ITEMS.register("mask_of_agony", () -> new Item(new Item.Properties()));
    /**
     * Distinct from Stone_Of_Sorcery above: a near-identical name still means a different Item and
     * id.
     */
    public static final DeferredItem<Item> Stave_Of_Sorcery = ITEMS.register("stave_of_sorcery", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Prophecy_Of_Time = ITEMS.register("prophecy_of_time", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Breakthrough_Robe = ITEMS.register("breakthrough_robe", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Tome_Of_Wisdom = ITEMS.register("tome_of_wisdom", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Insatiable_Tome = ITEMS.register("insatiable_tome", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Frost_Staff = ITEMS.register("frost_staff", () -> new Item(new Item.Properties()));
    /**
     * SpikemailSkill needs at least one of this item per countCharmItems and no active cooldown.
     * It then spends the cooldown on this Item and stores game time + 100 as
     * spikemail_reflect_end. While the cooldown runs, recasting is refused, so an open window is
     * never extended by a second cast.
     */
    public static final DeferredItem<Item> Spikemail = ITEMS.register("spikemail", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Blood_Rage = ITEMS.register("blood_rage", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Frost_Impact = ITEMS.register("frost_impact", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Dragons_Rage = ITEMS.register("dragons_rage", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Red_Lotus_Cape = ITEMS.register("red_lotus_cape", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Overlords_Platemail = ITEMS.register("overlords_platemail", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Dawnlight = ITEMS.register("dawnlight", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Ominous_Premonition = ITEMS.register("ominous_premonition", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Eye_Of_The_Phoenix = ITEMS.register("eye_of_the_phoenix", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sirens_Cloak = ITEMS.register("sirens_cloak", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Glacial_Buckler = ITEMS.register("glacial_buckler", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Sages_Sanctuary = ITEMS.register("sages_sanctuary", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Cuirass_Of_Savagery = ITEMS.register("cuirass_of_savagery", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Longnight_Guardian = ITEMS.register("longnight_guardian", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Ice_Mark_Grip = ITEMS.register("ice_mark_grip", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Rune_Sword = ITEMS.register("rune_sword", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Greeds_Bite = ITEMS.register("greeds_bite", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Giants_Grip = ITEMS.register("giants_grip", () -> new Item(new Item.Properties()));
    /**
     * The Guardian_ and Crimson_Shadow_ groups declare the same three suffixes, Redemption,
     * Wolfsprint and Radiance, in the same order. Each of the six is still its own Item, told
     * apart only by identity.
     */
    public static final DeferredItem<Item> Guardian_Redemption = ITEMS.register("guardian_redemption", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Guardian_Wolfsprint = ITEMS.register("guardian_wolfsprint", () -> new Item(new Item.Properties()));
    /**
     * A separate Item from Crimson_Shadow_Radiance three lines below, which is what lets the
     * routine in GuardianRadianceSkill be handed either one.
     */
    public static final DeferredItem<Item> Guardian_Radiance = ITEMS.register("guardian_radiance", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Crimson_Shadow_Redemption = ITEMS.register("crimson_shadow_redemption", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Crimson_Shadow_Wolfsprint = ITEMS.register("crimson_shadow_wolfsprint", () -> new Item(new Item.Properties()));
    /**
     * CrimsonShadowSkill.activate passes this Item, not Guardian_Radiance, to
     * GuardianRadianceSkill.activate. Both charms run one routine and are distinguished only by
     * which Item is passed in.
     */
    public static final DeferredItem<Item> Crimson_Shadow_Radiance = ITEMS.register("crimson_shadow_radiance", () -> new Item(new Item.Properties()));
    /**
     * Begins a block of eleven base charms, Warmogs_Armor through Titans_Resolve, each of which
     * has a Radiant_ counterpart declared after Crownguard in the same order.
     */
    public static final DeferredItem<Item> Warmogs_Armor = ITEMS.register("warmogs_armor", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Spear_Of_Shojin = ITEMS.register("spear_of_shojin", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Giant_Slayer = ITEMS.register("giant_slayer", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Steraks_Gage = ITEMS.register("steraks_gage", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Steadfast_Heart = ITEMS.register("steadfast_heart", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Krakens_Wrath = ITEMS.register("krakens_wrath", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Hand_Of_Justice = ITEMS.register("hand_of_justice", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Dragons_Claw = ITEMS.register("dragons_claw", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Bloodthirster = ITEMS.register("bloodthirster", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Protectors_Vow = ITEMS.register("protectors_vow", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Titans_Resolve = ITEMS.register("titans_resolve", () -> new Item(new Item.Properties()));
    /**
     * Crownguard sits between the two blocks and has no Radiant_ counterpart, so the Radiant_
     * block below has one entry fewer than the span above it.
     */
    public static final DeferredItem<Item> Crownguard = ITEMS.register("crownguard", () -> new Item(new Item.Properties()));
    /**
     * Each Radiant_ entry is its own Item, not a variant of the base one: a cooldown set on
     * Radiant_Warmogs_Armor does not block Warmogs_Armor, and a count of one does not include the
     * other.
     */
    public static final DeferredItem<Item> Radiant_Warmogs_Armor = ITEMS.register("radiant_warmogs_armor", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Spear_Of_Shojin = ITEMS.register("radiant_spear_of_shojin", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Giant_Slayer = ITEMS.register("radiant_giant_slayer", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Steraks_Gage = ITEMS.register("radiant_steraks_gage", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Steadfast_Heart = ITEMS.register("radiant_steadfast_heart", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Krakens_Wrath = ITEMS.register("radiant_krakens_wrath", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Hand_Of_Justice = ITEMS.register("radiant_hand_of_justice", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Dragons_Claw = ITEMS.register("radiant_dragons_claw", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Bloodthirster = ITEMS.register("radiant_bloodthirster", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> Radiant_Protectors_Vow = ITEMS.register("radiant_protectors_vow", () -> new Item(new Item.Properties()));
    /**
     * The last entry, so it registers last. A charm inserted anywhere in this list changes only
     * the registration order; the ids of the other entries stay the same.
     */
    public static final DeferredItem<Item> Radiant_Titans_Resolve = ITEMS.register("radiant_titans_resolve", () -> new Item(new Item.Properties()));

    /** Must be called with the mod event bus while the mod is being constructed. */
    public static void register(IEventBus eventBus) {
        // Registers only; no Item exists until the item registry event runs. A DeferredRegister
        // can attach to just one bus, so a second call throws.
        ITEMS.register(eventBus);
    }
}
