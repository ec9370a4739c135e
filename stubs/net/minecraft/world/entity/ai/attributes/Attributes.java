// Stand-in for Minecraft's Attributes (stubs/): the attributes the chimera mod names, with the game's ranges.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_SPEED = of("generic.attack_speed", 4.0, 0.0, 1024.0);
    /**
     * The default here is 0.1. The game's movement speed attribute defaults to 0.7, and mobs and
     * players set their own base value.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = of("generic.movement_speed", 0.1, 0.0, 1024.0);
    public static final Holder<Attribute> ARMOR = of("generic.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = of("player.entity_interaction_range", 3.0, 0.0, 64.0);

    private Attributes() {}

    private static Holder<Attribute> of(String name, double def, double min, double max) {
        return Holder.direct(new Attribute("attribute.name." + name, def, min, max));
    }
}
