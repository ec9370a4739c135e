// Stand-in for Minecraft's DamageSources (stubs/): the sources the chimera mod and the host use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", true, null);
    private final DamageSource magic = new DamageSource("magic", true, null);

    /** No attacker; armor does not reduce it (as in the game). */
    public DamageSource generic() { return generic; }

    /** No attacker; armor does not reduce it (as in the game). */
    public DamageSource magic() { return magic; }

    /** A player's melee hit; armor reduces it. */
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", false, player);
    }

    /** A mob's melee hit; armor reduces it. */
    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", false, mob);
    }
}
