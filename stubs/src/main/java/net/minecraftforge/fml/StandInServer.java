// Stand-in for the Forge server: starts a mod, loads its configs and posts an XP drop for each mob death read from standard input.
package net.minecraftforge.fml;

import io.github.flemmli97.improvedmobs.difficulty.DifficultyData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.fml.common.Mod;

public class StandInServer {

    private static final Map<ResourceLocation, EntityType<?>> TYPES = new HashMap<>();

    /** Usage: StandInServer <mod class>, then one mob death a line on standard input. */
    public static void main(String[] args) throws Exception {
        start(args[0]);
        loadConfigs(Path.of("config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) kill(line);
        }
    }

    /** Constructs the mod class as Forge does, with its @Mod id as the loading mod. */
    public static void start(String modClass) throws ReflectiveOperationException {
        Class<?> type = Class.forName(modClass);
        ModLoadingContext.get().modId = type.getAnnotation(Mod.class).value();
        type.getConstructor().newInstance();
    }

    /** Loads each config the mod registered from its file in the folder. */
    public static void loadConfigs(Path folder) throws IOException {
        Files.createDirectories(folder);
        ModLoadingContext.get().configs.forEach((name, spec) -> spec.load(folder.resolve(name)));
    }

    /**
     * Posts the XP drop of one mob death, such as "minecraft:zombie hp=20 xp=10 difficulty=125
     * tags=minecraft:raiders infernal=1UP,Ghastly client", prints the XP before and after, and
     * returns the XP after.
     */
    public static int kill(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        Map<String, String> fields = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            fields.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        EntityType<?> type = TYPES.computeIfAbsent(ResourceLocation.m_135820_(words[0]), StandInServer::register);
        if (fields.containsKey("tags")) {
            for (String tag : fields.get("tags").split(",")) {
                type.bindTag(TagKey.m_203882_(Registries.f_256939_, ResourceLocation.m_135820_(tag)));
            }
        }
        Level level = new Level(fields.containsKey("client"));
        // Improved Mobs is only touched when a difficulty is given, so the mod can run without it.
        if (fields.containsKey("difficulty")) {
            DifficultyData.setDifficulty(level, Float.parseFloat(fields.get("difficulty")));
        }
        LivingEntity entity = new LivingEntity(type, level, Float.parseFloat(fields.get("hp")));
        if (fields.containsKey("infernal")) {
            entity.getPersistentData().putString("InfernalMobsMod", fields.get("infernal").replace(',', ' '));
        }
        int xp = Integer.parseInt(fields.get("xp"));
        LivingExperienceDropEvent event = new LivingExperienceDropEvent(entity, xp);
        MinecraftForge.EVENT_BUS.post(event);
        System.out.println(words[0] + " xp " + xp + " -> " + event.getDroppedExperience());
        return event.getDroppedExperience();
    }

    private static EntityType<?> register(ResourceLocation id) {
        EntityType<?> type = new EntityType<>();
        BuiltInRegistries.f_256780_.register(id, type);
        return type;
    }
}
