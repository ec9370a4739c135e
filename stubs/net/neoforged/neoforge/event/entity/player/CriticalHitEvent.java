// Stand-in for NeoForge's CriticalHitEvent (stubs/): whether a melee hit is critical and its multiplier.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final boolean isVanillaCritical;
    private float dmgMultiplier;
    private boolean isCriticalHit;

    /**
     * Unlike NeoForge's event, this stub takes no target entity, so there is no getTarget.
     */
    public CriticalHitEvent(Player player, float dmgMultiplier, boolean isCriticalHit) {
        super(player);
        this.dmgMultiplier = dmgMultiplier;
        this.isVanillaCritical = isCriticalHit;
        this.isCriticalHit = isCriticalHit;
    }

    public boolean isVanillaCritical() { return isVanillaCritical; }
    public float getDamageMultiplier() { return dmgMultiplier; }
    public void setDamageMultiplier(float dmgMultiplier) { this.dmgMultiplier = dmgMultiplier; }
    public boolean isCriticalHit() { return isCriticalHit; }
    public void setCriticalHit(boolean isCriticalHit) { this.isCriticalHit = isCriticalHit; }
}
