// Stand-in for Minecraft's Level (stubs/): game time, entities, game rules; sounds do nothing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean isClientSide;
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    public long getGameTime() { return gameTime; }

    public GameRules getGameRules() { return gameRules; }

    public DamageSources damageSources() { return damageSources; }

    public abstract MinecraftServer getServer();

    /** Puts the entity into this level (once); it ticks with the level from then on. */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** The entities still in the level (removed ones are left out). */
    public List<Entity> getAllEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved()) list.add(e);
        }
        return Collections.unmodifiableList(list);
    }

    /** The entities of the class whose box meets the given box (a null box meets all). */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !cls.isInstance(e)) continue;
            if (box == null || box.intersects(e.getBoundingBox())) list.add(cls.cast(e));
        }
        return list;
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
