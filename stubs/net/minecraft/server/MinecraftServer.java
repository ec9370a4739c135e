// Stand-in for Minecraft's MinecraftServer (stubs/): one ServerLevel and a player list; tickServer ticks the level.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private int tickCount;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public ServerLevel overworld() { return overworld; }

    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public PlayerList getPlayerList() { return playerList; }

    public GameRules getGameRules() { return overworld.getGameRules(); }

    public int getTickCount() { return tickCount; }

    /** One server tick: the level ticks once (game time + 1, every entity ticks). */
    public void tickServer() {
        tickCount++;
        overworld.tick();
    }
}
