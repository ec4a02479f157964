/*
 * Declares the mod's tuning values as a Forge common config. A static initializer builds one
 * ForgeConfigSpec and groups the values into the general, bosses, infernal and custom sections.
 * Each value's handle is stored in a public static field. XpDiffMod registers SPEC in its
 * constructor and calls get() on these handles during every XP drop, so each read sees the
 * currently loaded file rather than a copied number. Every numeric value is defined with a range
 * that the config system checks.
 */
package com.yourname.xpdiff;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class XpDiffConfig {

    /**
     * Built at the end of the static block, after every handle below has been assigned, so all
     * handle fields are non-null by the time SPEC exists.
     */
    public static final ForgeConfigSpec SPEC;

    // General
    public static ForgeConfigSpec.DoubleValue baseMultiplier;
    public static ForgeConfigSpec.BooleanValue debugLogging;

    // Boss-mob scaling (HP thresholds)
    public static ForgeConfigSpec.BooleanValue bossMultipliersEnabled;
    /**
     * Each min/max pair is interpolated by difficulty in XpDiffMod. With the defaults at
     * difficulty 125, the mini-boss gate is 50 + 0.5*(400-50) = 225 and the boss gate is 150 +
     * 0.5*(700-150) = 425.
     */
    public static ForgeConfigSpec.DoubleValue minibossHpThresholdMin;
    public static ForgeConfigSpec.DoubleValue bossHpThresholdMin;
    public static ForgeConfigSpec.DoubleValue minibossHpThresholdMax;
    public static ForgeConfigSpec.DoubleValue bossHpThresholdMax;
    /**
     * These two multipliers apply only while bossMultipliersEnabled is true. The boss gate is
     * tested first, so a mob above both gates gets bossMultiplier.
     */
    public static ForgeConfigSpec.DoubleValue minibossMultiplier;
    public static ForgeConfigSpec.DoubleValue bossMultiplier;

    // Infernal Mobs hook
    public static ForgeConfigSpec.BooleanValue infernalHookEnabled;
    public static ForgeConfigSpec.DoubleValue infernalEliteMultiplier;
    public static ForgeConfigSpec.DoubleValue infernalUltraMultiplier;
    public static ForgeConfigSpec.DoubleValue infernalInfernoMultiplier;
    /**
     * More modifiers than infernalInfernoMinMods means INFERNO, more than infernalUltraMinMods
     * means ULTRA, and anything else is ELITE. With the defaults 5 and 10, six modifiers give
     * ULTRA and eleven give INFERNO.
     */
    public static ForgeConfigSpec.IntValue  infernalUltraMinMods;
    public static ForgeConfigSpec.IntValue  infernalInfernoMinMods;
    /**
     * Compared with >=, so a mob whose max health equals this gate still qualifies for an infernal
     * tier.
     */
    public static ForgeConfigSpec.DoubleValue infernalMinHp;

    // Custom multipliers. Each entry is "id=multiplier" or "#tag=multiplier".
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> customMultipliers;

    static {
        // One builder collects every section. Each push is matched by a pop before the next
        // section starts, so keys land at paths such as general.baseMultiplier.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The text given here becomes the section header in the generated file. The 250 it
        // mentions matches DIFFICULTY_CAP in XpDiffMod.
        b.comment(
                "XP Difficulty Scaling - scales mob XP by Improved Mobs difficulty.",
                "Final XP = baseXP * tierMultiplier ramped by difficulty.",
                "Ramp: 1x at difficulty 0, up to the tier multiplier at IM's max difficulty (250).")
         .push("general");

        // Every tier multiplier shares this 1.0 floor, which keeps the ramped factor at or above
        // 1, since ramp = 1 + t*(mult-1) with t between 0 and 1. Custom rule values have no such
        // floor.
        baseMultiplier = b.comment(
                "Multiplier for normal mobs at MAX difficulty. (1x at difficulty 0.)")
                .defineInRange("baseMultiplier", 5.0, 1.0, 1000.0);

        // This flag also gates the warnings logged when a drop or a difficulty read throws.
        debugLogging = b.comment(
                "Log every XP change to the server log. Turn off to reduce spam.")
                .define("debugLogging", true);

        b.pop();

        b.comment(
                "Boss and mini-boss scaling, detected purely by max health.",
                "No boss-bar check is used (unreliable for modded mobs).",
                "",
                "HP thresholds scale with difficulty so early-game mobs are not",
                "incorrectly classified as bosses before IM difficulty has climbed.",
                "  effectiveThreshold = min + (difficulty / 250) * (max - min)",
                "At difficulty 0   : miniboss > minibossHpMin, boss > bossHpMin",
                "At difficulty 250 : miniboss > minibossHpMax, boss > bossHpMax")
         .push("bosses");

        // When false, a mob skips both boss checks and still falls through to the infernal check
        // before the base multiplier is used.
        bossMultipliersEnabled = b.comment(
                "If false, bosses and mini-bosses use the base multiplier like any mob.",
                "If true, they use the higher multipliers below.")
                .define("bossMultipliersEnabled", true);

        minibossHpThresholdMin = b.comment("Mini-boss HP threshold at difficulty 0.")
                .defineInRange("minibossHpThresholdMin", 50.0, 1.0, 100000.0);
        minibossHpThresholdMax = b.comment("Mini-boss HP threshold at MAX difficulty (250).")
                .defineInRange("minibossHpThresholdMax", 400.0, 1.0, 100000.0);
        minibossMultiplier = b.comment("Mini-boss multiplier at MAX difficulty.")
                .defineInRange("minibossMultiplier", 10.0, 1.0, 1000.0);

        bossHpThresholdMin = b.comment("Boss HP threshold at difficulty 0.")
                .defineInRange("bossHpThresholdMin", 150.0, 1.0, 100000.0);
        bossHpThresholdMax = b.comment("Boss HP threshold at MAX difficulty (250).")
                .defineInRange("bossHpThresholdMax", 700.0, 1.0, 100000.0);
        bossMultiplier = b.comment("Boss multiplier at MAX difficulty.")
                .defineInRange("bossMultiplier", 15.0, 1.0, 1000.0);

        b.pop();

        b.comment(
                "Infernal Mobs integration. OFF by default.",
                "When enabled (and Infernal Mobs is installed), infernal mobs use tier",
                "multipliers based on how many modifiers they rolled.",
                "",
                "Tier boundaries are taken directly from the Infernal Mobs source",
                "(InfernalMobsCore dropLootForEnt, line 648):",
                "  modSize <= ultraMinMods  -> ELITE",
                "  modSize <= infernoMinMods -> ULTRA",
                "  modSize >  infernoMinMods -> INFERNO")
         .push("infernal");

        infernalHookEnabled = b.comment(
                "Enable Infernal Mobs tier scaling. Requires Infernal Mobs installed.")
                .define("infernalHookEnabled", false);

        infernalEliteMultiplier = b.comment("Elite infernal multiplier at MAX difficulty.")
                .defineInRange("infernalEliteMultiplier", 7.0, 1.0, 1000.0);
        infernalUltraMultiplier = b.comment("Ultra infernal multiplier at MAX difficulty.")
                .defineInRange("infernalUltraMultiplier", 8.0, 1.0, 1000.0);
        infernalInfernoMultiplier = b.comment("Inferno infernal multiplier at MAX difficulty.")
                .defineInRange("infernalInfernoMultiplier", 9.0, 1.0, 1000.0);

        // The two counts are separate ranges. The classifier in XpDiffMod tests the inferno count
        // before the ultra count.
        infernalUltraMinMods = b.comment(
                "Mods at/below this count = ELITE; above = ULTRA.",
                "Default 5 matches Infernal Mobs source (modSize <= 5 is Elite).")
                .defineInRange("infernalUltraMinMods", 5, 1, 100);
        infernalInfernoMinMods = b.comment(
                "Mods at/below this count = ULTRA; above = INFERNO.",
                "Default 10 matches Infernal Mobs source (modSize <= 10 is Ultra).")
                .defineInRange("infernalInfernoMinMods", 10, 1, 100);
        // The 0.0 lower bound lets this gate admit every mob whose max health is non-negative.
        infernalMinHp = b.comment(
                "Minimum max-health for infernal tier scaling to apply.",
                "Mobs with max health BELOW this value are treated as BASE regardless",
                "of how many infernal modifiers they have.",
                "Prevents trash/weak mobs (maggots, flies, etc.) from getting elite XP",
                "just because Infernal Mobs happened to roll modifiers onto them.",
                "Default: 20.0 HP \u2014 excludes most small/weak mobs, includes zombies+ .")
                .defineInRange("infernalMinHp", 20.0, 0.0, 100000.0);

        b.pop();

        b.comment(
                "Custom per-mob or per-tag multipliers. EMPTY by default.",
                "Each entry: \"id=multiplier\". Use #tag for entity tags.",
                "A matching custom rule OVERRIDES the tier multiplier for that mob.",
                "Examples:",
                "  \"minecraft:ender_dragon=12.0\"",
                "  \"#minecraft:raiders=2.0\"",
                "  \"cataclysm:netherite_monstrosity=8.0\"")
         .push("custom");

        // The element check passes only strings that contain '='. XpDiffMod still skips entries
        // with nothing before the '=' or with a value that does not parse as a number. The default
        // is an empty list, so matching returns null at once.
        customMultipliers = b.comment(
                "List of \"entityId=multiplier\" or \"#tag=multiplier\" entries.")
                .defineList("customMultipliers", new ArrayList<String>(),
                        o -> o instanceof String && ((String) o).contains("="));

        b.pop();

        SPEC = b.build();
    }
}
