// Stand-in for Improved Mobs' DifficultyData: the difficulty set for each level.
package io.github.flemmli97.improvedmobs.difficulty;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Keeps one difficulty per level, weakly keyed; levels never set read 0.
 */
public class DifficultyData {

    private static final Map<Level, Float> DIFFICULTY = new WeakHashMap<>();

    public static void setDifficulty(Level level, float difficulty) {
        DIFFICULTY.put(level, difficulty);
    }

    public static float getDifficulty(Level level, LivingEntity entity) {
        return DIFFICULTY.getOrDefault(level, 0f);
    }
}
