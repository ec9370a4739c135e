// Stand-in for NeoForge's LivingExperienceDropEvent (stubs/): the experience a killed entity gives its killer.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final int originalExperiencePoints;
    private int droppedExperiencePoints;

    /**
     * Unlike NeoForge's event, this stub keeps no attacking player.
     */
    public LivingExperienceDropEvent(LivingEntity entity, int originalExperience) {
        super(entity);
        this.originalExperiencePoints = originalExperience;
        this.droppedExperiencePoints = originalExperience;
    }

    public int getOriginalExperience() { return originalExperiencePoints; }
    public int getDroppedExperience() { return droppedExperiencePoints; }
    public void setDroppedExperience(int experience) { this.droppedExperiencePoints = experience; }
}
