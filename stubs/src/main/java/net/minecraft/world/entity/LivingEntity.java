// Stand-in for Minecraft's LivingEntity: a mob of a type, in a level, with a max health and persistent NBT.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LivingEntity {

    private final EntityType<?> type;
    private final Level level;
    private final float maxHealth;
    private final CompoundTag persistentData = new CompoundTag();

    public LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        this.type = type;
        this.level = level;
        this.maxHealth = maxHealth;
    }

    /** The level the mob is in. */
    public Level m_9236_() {
        return level;
    }

    /** Max health. */
    public float m_21233_() {
        return maxHealth;
    }

    /** The mob's type. */
    public EntityType<?> m_6095_() {
        return type;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
