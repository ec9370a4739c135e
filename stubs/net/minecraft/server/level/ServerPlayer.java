// Stand-in for Minecraft's ServerPlayer (stubs/): a player on a server, in one of its levels.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** A new player in the level (not yet in it: PlayerList.placeNewPlayer puts it there). */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
}
