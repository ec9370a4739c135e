// Stand-in for Minecraft's MinecraftServer (stubs/): one ServerLevel and a player list; tickServer ticks the level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList;

    public MinecraftServer() {
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList();
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    /** One server tick: the level ticks once (game time + 1, every entity ticks). */
    public void tickServer() {
        overworld.tick();
    }
}
