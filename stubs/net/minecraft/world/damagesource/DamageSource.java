// Stand-in for Minecraft's DamageSource (stubs/): the kind of damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final boolean bypassesArmor;
    private final Entity causingEntity;

    public DamageSource(String msgId, boolean bypassesArmor, Entity causingEntity) {
        this.msgId = msgId;
        this.bypassesArmor = bypassesArmor;
        this.causingEntity = causingEntity;
    }

    /** The entity credited with the damage (the attacker), or null. */
    public Entity getEntity() { return causingEntity; }

    /** Stand-in for the game's bypasses_armor damage type tag (generic and magic are in it). */
    public boolean bypassesArmor() { return bypassesArmor; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
