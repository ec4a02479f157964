/*
 * Scales the experience a living entity drops on the server by a multiplier that ramps with
 * difficulty. The constructor registers the config spec and subscribes the instance to the Forge
 * event bus. onXpDrop reads a difficulty value by reflection, clamps it to 0..250 and interpolates
 * the boss HP gates. It then picks one multiplier in priority order (custom rule, boss, mini-boss,
 * infernal tier, base) and writes back the rounded product. The reflective lookup is cached in
 * static fields after the first call, and the infernal tier comes from a whitespace-separated
 * string in the entity's persistent data.
 */
package com.yourname.xpdiff;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("xpdiff")
public class XpDiffMod {

    public static final String MODID = "xpdiff";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The difficulty at which every ramp reaches its full tier multiplier. Values read from the
     * difficulty API are clamped to 0..250 before dividing by this cap.
     */
    private static final float DIFFICULTY_CAP = 250.0f;
    /**
     * This persistent-data key holds the modifier string. The marker value below counts as zero
     * modifiers.
     */
    private static final String INFERNAL_NBT_KEY = "InfernalMobsMod";
    private static final String INFERNAL_NOT_MARKER = "notInfernal";

    public XpDiffMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, XpDiffConfig.SPEC);
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("[XpDiff] XP Difficulty Scaling loaded.");
    }

    @SubscribeEvent
    public void onXpDrop(LivingExperienceDropEvent event) {
        try {
            int original = event.getDroppedExperience();
            // With nothing to scale, returning early leaves the event's value exactly as it was.
            if (original <= 0) return;

            LivingEntity entity = event.getEntity();
            if (entity == null) return;

            Level level = entity.m_9236_();
            if (level == null || level.m_5776_()) return; // server only

            // difficulty ramp input
            float difficulty = readImDifficulty(level, entity);
            // Clamping keeps t in [0,1], so the gates stay between their min and max and the ramp
            // never exceeds the tier multiplier. A missing difficulty API yields 0, which gives t
            // = 0 and a factor of exactly 1.
            if (difficulty < 0f) difficulty = 0f;
            if (difficulty > DIFFICULTY_CAP) difficulty = DIFFICULTY_CAP;
            // For example, difficulty 75 gives t = 75/250 = 0.3.
            float t = difficulty / DIFFICULTY_CAP;

            // Dynamic HP thresholds -- lerp from min to max as IM difficulty rises so that
            // early-game mobs are not treated as bosses by accident before difficulty has
            // climbed enough for them to actually feel dangerous.
            float minibossHp = lerp(
                    XpDiffConfig.minibossHpThresholdMin.get().floatValue(),
                    XpDiffConfig.minibossHpThresholdMax.get().floatValue(), t);
            // At difficulty 50, t = 0.2, so the default boss gate is 150 + 0.2*550 = 260.
            float bossHp = lerp(
                    XpDiffConfig.bossHpThresholdMin.get().floatValue(),
                    XpDiffConfig.bossHpThresholdMax.get().floatValue(), t);

            // pick a tier multiplier
            String tierName = "BASE";
            double tierMult = XpDiffConfig.baseMultiplier.get();

            // A custom rule takes priority over every HP and infernal check.
            Double custom = matchCustomMultiplier(entity);
            if (custom != null) {
                tierName = "CUSTOM";
                tierMult = custom;
            } else {
                float maxHp = entity.m_21233_();
                boolean bossCfg = XpDiffConfig.bossMultipliersEnabled.get();
                // The comparisons are strict, so a mob whose max health equals a gate stays in the
                // lower tier. The boss gate is checked first so the larger gate wins.
                if (bossCfg && maxHp > bossHp) {
                    tierName = "BOSS";
                    tierMult = XpDiffConfig.bossMultiplier.get();
                } else if (bossCfg && maxHp > minibossHp) {
                    tierName = "MINIBOSS";
                    tierMult = XpDiffConfig.minibossMultiplier.get();
                } else if (XpDiffConfig.infernalHookEnabled.get()) {
                    int mods = infernalModifierCount(entity);
                    // HP gate: tiny/weak mobs never qualify, even if IM attached modifiers
                    float infernalHpGate = XpDiffConfig.infernalMinHp.get().floatValue();
                    // With zero modifiers, or max health under the gate, the BASE multiplier stays
                    // in place.
                    if (mods >= 1 && maxHp >= infernalHpGate) {
                        if (mods > XpDiffConfig.infernalInfernoMinMods.get()) {
                            tierName = "INFERNO";
                            tierMult = XpDiffConfig.infernalInfernoMultiplier.get();
                        } else if (mods > XpDiffConfig.infernalUltraMinMods.get()) {
                            tierName = "ULTRA";
                            tierMult = XpDiffConfig.infernalUltraMultiplier.get();
                        } else {
                            tierName = "ELITE";
                            tierMult = XpDiffConfig.infernalEliteMultiplier.get();
                        }
                    }
                }
            }

            // Ramp: 1x at difficulty 0, up to tierMult at DIFFICULTY_CAP (250).
            float ramped = 1.0f + t * ((float) tierMult - 1.0f);

            // For a boss (tierMult 15) at difficulty 125, ramped = 1 + 0.5*14 = 8, so 7 XP becomes
            // Math.round(56.0) = 56. For 3 XP at factor 2.2, the result is round(6.6) = 7.
            int scaled = Math.round(original * ramped);
            event.setDroppedExperience(scaled);

            // Logs both gates and the infernal HP gate computed for this drop, so a misclassified
            // mob can be traced.
            if (XpDiffConfig.debugLogging.get()) {
                LOGGER.info("[XpDiff] {} [{}] xp {} -> {} (difficulty={}, tierMult={}, ramped=x{}, bossHpGate={}/{}, infernalHpGate={}, mobHp={})",
                        entityId(entity), tierName, original, scaled,
                        String.format("%.1f", difficulty),
                        tierMult, String.format("%.3f", ramped),
                        String.format("%.0f", minibossHp),
                        String.format("%.0f", bossHp),
                        String.format("%.1f", XpDiffConfig.infernalMinHp.get().floatValue()),
                        String.format("%.1f", entity.m_21233_()));
            }
        } catch (Throwable t) {
            // Safety guarantee: never crash, never break vanilla XP.
            if (XpDiffConfig.debugLogging.get()) {
                LOGGER.warn("[XpDiff] error processing XP drop, leaving unchanged: {}", t.toString());
            }
        }
    }

    // ---- helpers ----

    /** Linear interpolation: t=0 -> a, t=1 -> b. */
    private static float lerp(float a, float b, float t) {
        // With a = 150, b = 700 and t = 0.5, this returns 425. A t outside [0,1] would
        // extrapolate, which the clamp in onXpDrop prevents.
        return a + t * (b - a);
    }

    /**
     * Cached reflective handle. imLookupAttempted makes the class lookup run at most once, so a
     * missing class is logged once and every later call returns 0 straight away.
     */
    private static Method imDifficultyMethod = null;
    private static boolean imLookupAttempted = false;

    /**
     * Invokes getDifficulty(Level, LivingEntity) with a null receiver, as for a static method, and
     * converts a Number result to float. A failed lookup, an invocation error or a non-numeric
     * result all yield 0, which the caller treats as no scaling.
     */
    private static float readImDifficulty(Level level, LivingEntity entity) {
        if (!imLookupAttempted) {
            imLookupAttempted = true;
            try {
                Class<?> cls = Class.forName("io.github.flemmli97.improvedmobs.difficulty.DifficultyData");
                imDifficultyMethod = cls.getMethod("getDifficulty", Level.class, LivingEntity.class);
                LOGGER.info("[XpDiff] Linked to Improved Mobs difficulty API.");
            } catch (Throwable t) {
                LOGGER.warn("[XpDiff] Improved Mobs difficulty API not found ({}). XP will not scale.", t.toString());
                imDifficultyMethod = null;
            }
        }
        if (imDifficultyMethod == null) return 0f;
        try {
            Object r = imDifficultyMethod.invoke(null, level, entity);
            if (r instanceof Number) return ((Number) r).floatValue();
        } catch (Throwable t) {
            if (XpDiffConfig.debugLogging.get()) {
                LOGGER.warn("[XpDiff] difficulty read failed: {}", t.toString());
            }
        }
        return 0f;
    }

    /**
     * Counts distinct whitespace-separated tokens, so "a b a" gives 2 because repeated names count
     * once. A missing key, an empty string, the marker value or any exception gives 0.
     */
    private static int infernalModifierCount(LivingEntity entity) {
        try {
            CompoundTag pd = entity.getPersistentData();
            if (!pd.m_128441_(INFERNAL_NBT_KEY)) return 0;
            String raw = pd.m_128461_(INFERNAL_NBT_KEY).trim();
            if (raw.isEmpty() || raw.equals(INFERNAL_NOT_MARKER)) return 0;
            // \\s+ splits on runs of whitespace, and the isEmpty filter below drops any empty
            // token the split produces.
            String[] tokens = raw.split("\\s+");
            HashSet<String> unique = new HashSet<>();
            for (String tok : tokens) {
                if (!tok.isEmpty()) unique.add(tok);
            }
            return unique.size();
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Returns the custom multiplier for this entity if a rule matches, else null.
     * Rules are "id=value" or "#tag=value".
     */
    private static Double matchCustomMultiplier(LivingEntity entity) {
        List<? extends String> rules = XpDiffConfig.customMultipliers.get();
        if (rules == null || rules.isEmpty()) return null;

        ResourceLocation idRl =
                BuiltInRegistries.f_256780_
                        .m_7981_(entity.m_6095_());
        String id = (idRl == null) ? "" : idRl.toString();

        // Rules are checked in list order and the first match returns, so an earlier tag rule
        // beats a later exact-id rule for the same mob.
        for (String rule : rules) {
            // Splits at the first '=' only. eq <= 0 skips a rule with no '=' or with nothing
            // before it, such as "=3".
            int eq = rule.indexOf('=');
            if (eq <= 0) continue;
            String key = rule.substring(0, eq).trim();
            String valStr = rule.substring(eq + 1).trim();
            double val;
            try {
                // A value that does not parse, such as "abc", skips only this rule instead of
                // failing the whole drop.
                val = Double.parseDouble(valStr);
            } catch (NumberFormatException e) {
                continue;
            }

            // The key "#minecraft:raiders" gives the tag name "minecraft:raiders", which is
            // wrapped below in an entity-type TagKey.
            if (key.startsWith("#")) {
                String tagName = key.substring(1);
                ResourceLocation tagRl =
                        ResourceLocation.m_135820_(tagName);
                // A null parse result skips this rule.
                if (tagRl == null) continue;
                TagKey<EntityType<?>> tag =
                        TagKey.m_203882_(
                                Registries.f_256939_,
                                tagRl);
                if (entity.m_6095_().m_204039_(tag)) return val;
            } else {
                if (key.equals(id)) return val;
            }
        }
        return null;
    }

    /**
     * Used only for debug logging. It falls back to "unknown", whereas matchCustomMultiplier uses
     * an empty string when the id is null.
     */
    private static String entityId(LivingEntity entity) {
        ResourceLocation rl =
                BuiltInRegistries.f_256780_
                        .m_7981_(entity.m_6095_());
        return rl == null ? "unknown" : rl.toString();
    }
}
