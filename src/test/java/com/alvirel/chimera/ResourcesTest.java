/*
 * Compares the mod's bundled resources with what the loaded mod registers. Item and effect paths
 * in the chimera namespace come from the registries and serve as the list every resource must
 * cover. The English lang file is read into key/value pairs, and each item, effect, the tab title
 * and the skill key's name and category need a non-blank entry. The test also checks mods.toml and
 * the Curios entity file, and that the feet and charm slot tags split the items between them with
 * no overlap and no gaps. read loads a file from the classpath, and tag pulls the ids out of one
 * slot tag.
 */
package com.alvirel.chimera;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alvirel.chimera.client.ModKeyBindings;
import com.alvirel.chimera.item.ModCreativeModeTabs;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** English names, mods.toml and the Curios data match what the loaded mod registers and reads. */
class ResourcesTest extends ModFixture {
    /** The boots the mod reads from the "feet" slot type; every other item is read from "charm". */
    private static final Set<String> FEET = Set.of("boots_of_fortitude", "boots_of_resistance",
            "boots_of_tranquility", "boots_of_the_arcane", "rapid_boots", "boots_of_deftness");

    @Test
    void resourcesCoverTheMod() throws IOException {
        List<String> items = ids(BuiltInRegistries.ITEM), effects = ids(BuiltInRegistries.MOB_EFFECT);
        assertEquals(130, items.size());
        assertEquals(8, effects.size());

        Map<String, String> lang = new HashMap<>();
        // Every quoted key followed by a colon and a quoted value becomes an entry, without full
        // JSON parsing; if a key appears twice, the later value wins.
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]+)\"").matcher(read("assets/chimera/lang/en_us.json"));
        while (m.find()) lang.put(m.group(1), m.group(2));
        // getDisplayName().getString() yields the translation key itself (itemGroup.chimera_tab,
        // as StartTest checks), so the tab title is looked up like any other key.
        List<String> keys = new ArrayList<>(List.of(ModCreativeModeTabs.Chimera_TAB.get().getDisplayName().getString(),
                ModKeyBindings.SKILL_KEY.getName(), ModKeyBindings.SKILL_KEY.getCategory()));
        items.forEach(id -> keys.add("item.chimera." + id));
        effects.forEach(id -> keys.add("effect.chimera." + id));
        // getOrDefault turns a missing key into "", so a missing entry and a blank entry both
        // fail.
        keys.forEach(k -> assertFalse(lang.getOrDefault(k, "").isBlank(), "no English name for " + k));
        assertEquals("Nightmare's Fang", lang.get("item.chimera.nightmares_fang"));

        // (?s) lets .* cross newlines, so the pattern can match the whole file; it needs a
        // [[mods]] header followed, after whitespace only, by modId = "chimera".
        assertTrue(read("META-INF/neoforge.mods.toml").matches("(?s).*\\[\\[mods]]\\s*modId\\s*=\\s*\"chimera\".*"));
        // All whitespace is removed so that the contains checks ignore formatting, but the slots
        // must still be listed in the order charm, feet.
        String entities = read("data/chimera/curios/entities/chimera_player.json").replaceAll("\\s", "");
        assertTrue(entities.contains("\"entities\":[\"player\"]") && entities.contains("\"slots\":[\"charm\",\"feet\"]"));

        Set<String> feet = tag("feet"), charm = tag("charm");
        assertEquals(FEET, feet);
        // Every item outside FEET must be in charm and nothing else may be: with 130 items and 6
        // boots, charm must list exactly 124 ids.
        Set<String> rest = new HashSet<>(items);
        rest.removeAll(FEET);
        assertEquals(rest, charm);
    }

    /**
     * Returns the paths only, in registry order, so "chimera:iron_sword" becomes "iron_sword".
     */
    private static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("chimera")).map(ResourceLocation::getPath).toList();
    }

    private static Set<String> tag(String slot) throws IOException {
        Set<String> ids = new HashSet<>();
        // Only quoted chimera ids are collected, so entries from other namespaces are ignored;
        // Set.add returns false on a repeat, which fails the assertion for an id listed twice.
        Matcher m = Pattern.compile("\"chimera:([a-z0-9_]+)\"").matcher(read("data/curios/tags/item/" + slot + ".json"));
        while (m.find()) assertTrue(ids.add(m.group(1)), "listed twice: " + m.group(1));
        return ids;
    }

    private static String read(String path) throws IOException {
        // The leading slash resolves the path from the classpath root; if the file is absent, the
        // stream is null and assertNotNull fails with the path as its message.
        try (InputStream in = ResourcesTest.class.getResourceAsStream("/" + path)) {
            assertNotNull(in, path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
