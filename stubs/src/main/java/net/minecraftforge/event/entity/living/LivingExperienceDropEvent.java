// Stand-in for Forge's LivingExperienceDropEvent: the XP a dying mob is about to drop.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/**
 * Holds the mob and its settable XP, lacking Forge's attacking player and original XP.
 */
public class LivingExperienceDropEvent {

    private final LivingEntity entity;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
        this.entity = entity;
        this.droppedExperience = droppedExperience;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
