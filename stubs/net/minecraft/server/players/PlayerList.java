// Stand-in for Minecraft's PlayerList (stubs/): log in, log out and respawn, with their PlayerEvents.
// As the game saves a player at logout and loads it at login, remove() keeps the player's
// persistent data, health, experience and food level by name, and placeNewPlayer() gives them to a
// new ServerPlayer object of that name (health capped at its max health at that moment).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private record Saved(ServerPlayer player, CompoundTag data, float health, int level, int total, float progress, int food) {}

    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, Saved> saved = new HashMap<>();

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    /** Loads what was saved for the name (if it is a new object), adds the player to the list and its level, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        Saved s = saved.remove(player.getScoreboardName());
        if (s != null && s.player() != player) {
            player.getPersistentData().merge(s.data());
            player.setHealth(s.health());
            player.experienceLevel = s.level();
            player.totalExperience = s.total();
            player.experienceProgress = s.progress();
            player.getFoodData().setFoodLevel(s.food());
        }
        player.unsetRemoved();
        if (!players.contains(player)) players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Posts PlayerLoggedOutEvent, saves the player, then takes it out of its level and the list. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saved.put(player.getScoreboardName(), new Saved(player, player.getPersistentData().copy(), player.getHealth(),
                player.experienceLevel, player.totalExperience, player.experienceProgress, player.getFoodData().getFoodLevel()));
        player.discard();
        players.remove(player);
    }

    /**
     * Brings the player back alive in its level (the same object: persistent data, experience,
     * inventory and cooldowns stay; effects, absorption and attribute modifiers go; full health
     * and food), then posts PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer player) {
        player.respawnReset();
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
