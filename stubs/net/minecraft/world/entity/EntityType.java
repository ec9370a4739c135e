// Stand-in for Minecraft's EntityType (stubs/): a factory and a box size for the entities the mod and host use.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null, 0.6F, 1.8F);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", null, 0.6F, 1.8F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25F, 0.25F);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;

    private EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type in the level (not yet added to it), or null if the type cannot be made so. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override public String toString() { return "minecraft:" + name; }
}
