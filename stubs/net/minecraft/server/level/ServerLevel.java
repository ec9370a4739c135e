// Stand-in for Minecraft's ServerLevel (stubs/): the server's level; its tick drives every entity.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    /**
     * Stand-in helper: sets the game time (a new world starts at 0), e.g. to play in an older world.
     * Many of the mod's timers compare the game time with a stored time that is 0 when missing.
     */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }

    /** Particles are accepted and do nothing; returns 0 (players it was sent to). */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return 0;
    }

    /**
     * One tick: game time + 1, then each entity in the level ticks (tickCount + 1, effects count
     * down and end, a player's item cooldowns tick), then PlayerTickEvent.Post for a player and
     * EntityTickEvent.Post for every entity. Removed entities are dropped from the level.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved() || entity.level() != this) continue;
            entity.tick();
            if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(Entity::isRemoved);
    }
}
