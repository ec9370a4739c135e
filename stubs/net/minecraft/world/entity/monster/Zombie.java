// Stand-in for Minecraft's Zombie (stubs/): a plain hostile mob with the game's zombie numbers
// (max health 20, attack damage 3, armor 2, movement speed 0.23, 5 experience), no AI.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
        getAttribute(Attributes.ARMOR).setBaseValue(2.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
    }

    public Zombie(Level level) {
        this(EntityType.ZOMBIE, level);
    }
}
