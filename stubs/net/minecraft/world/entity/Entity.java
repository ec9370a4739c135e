// Stand-in for Minecraft's Entity (stubs/): position, box, level, tick count and persistent data.
package net.minecraft.world.entity;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x, y, z;
    private boolean removed;
    private boolean sprinting;
    private final CompoundTag persistentData = new CompoundTag();
    protected final Random random = new Random();
    public int tickCount;
    /** Set to 20 after a hit and counted down each tick; it never blocks a hit in this stand-in. */
    public int invulnerableTime;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** The type's width x height box around the feet position. */
    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    public CompoundTag getPersistentData() { return persistentData; }

    public Random getRandom() { return random; }

    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public DamageSources damageSources() { return level.damageSources(); }

    /** Entities that are not living take no damage. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    /** Takes the entity out of its level (the level drops it from its list). */
    public void discard() { removed = true; }

    /** Puts a removed entity back (the player list uses it on respawn). */
    public void unsetRemoved() { removed = false; }

    public void setLevel(Level level) { this.level = level; }

    /** One game tick: tickCount + 1. */
    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
    }
}
