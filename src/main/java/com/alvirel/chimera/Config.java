/*
 * Builds one COMMON config spec by chaining four define calls on a shared builder, in field order.
 * SPEC is declared last because build() captures only the entries defined before it runs, and the
 * static initializer runs top to bottom.
 */
package com.alvirel.chimera;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's COMMON config, registered in the Chimera constructor; commonSetup logs the values.
 */
public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue LOG_DIRT_BLOCK = BUILDER
            .comment("Whether to log the dirt block on common setup")
            .define("logDirtBlock", true);

    public static final ModConfigSpec.IntValue MAGIC_NUMBER = BUILDER
            .comment("A magic number")
            .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

    public static final ModConfigSpec.ConfigValue<String> MAGIC_NUMBER_INTRODUCTION = BUILDER
            .comment("What you want the introduction message to be for the magic number")
            .define("magicNumberIntroduction", "The magic number is... ");

    /**
     * An empty list is accepted. Each entry is checked by validateItemName, and "" supplies the
     * value for a newly added entry.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_STRINGS = BUILDER
            .comment("A list of items to log on common setup.")
            .defineListAllowEmpty("items", List.of("minecraft:iron_ingot"), () -> "", Config::validateItemName);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Accepts any "namespace:path" string. */
    private static boolean validateItemName(final Object obj) {
        // "minecraft:stone" passes, with ':' at 9. "stone" (-1) and ":stone" (0) fail, as does any
        // non-String.
        return obj instanceof String name && name.indexOf(':') > 0;
    }
}
