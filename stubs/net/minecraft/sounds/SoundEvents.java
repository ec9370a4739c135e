// Stand-in for Minecraft's SoundEvents (stubs/): the sounds the chimera mod names.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only seven sounds and registers none, unlike the game's SoundEvents, which registers
 * hundreds.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_PLACE = of("block.anvil.place");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = of("block.enchantment_table.use");
    public static final SoundEvent GLASS_BREAK = of("block.glass.break");
    public static final SoundEvent WITHER_DEATH = of("entity.wither.death");
    public static final SoundEvent WOLF_HOWL = of("entity.wolf.howl");
    public static final SoundEvent GENERIC_EXPLODE = of("entity.generic.explode");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
