package com.yourname.xpdiff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraftforge.fml.StandInServer.kill;
import static net.minecraftforge.fml.StandInServer.loadConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod as the stand-in server does: constructed once, its config loaded from a file, XP drops posted. */
class XpDiffModTest {

    /**
     * Shared capture of System.err; the log checks reset it just before their own drop.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static String startLog;

    @TempDir
    static Path configDir;

    @BeforeAll
    static void start() throws Exception {
        // Redirected before the mod starts so that its load message lands in LOG.
        System.setErr(new PrintStream(LOG, true));
        StandInServer.start(XpDiffMod.class.getName());
        startLog = LOG.toString();
    }

    /** Writes the settings as the config file and loads it; every value not named falls back to its default. */
    private static String configure(String toml) throws IOException {
        Path file = configDir.resolve("xpdiff-common.toml");
        Files.writeString(file, toml);
        // Missing or failing values are corrected to their defaults and written back, so the
        // returned text is what the mod now uses; an empty string therefore resets every setting.
        loadConfigs(configDir);
        return Files.readString(file);
    }

    @Test
    void loadWritesTheConfigFileAndReadsItsEdits(@TempDir Path fresh) throws Exception {
        assertTrue(startLog.contains("[XpDiff] XP Difficulty Scaling loaded."));
        // An empty folder gets a file of defaults and comments, and the shared spec holds those
        // defaults until the next configure.
        loadConfigs(fresh);
        String written = Files.readString(fresh.resolve("xpdiff-common.toml"));
        for (String section : new String[] {"[general]", "[bosses]", "[infernal]", "[custom]"}) {
            assertTrue(written.contains(section), section);
        }
        assertTrue(written.contains("baseMultiplier = 5.0"));
        assertTrue(written.contains("#Multiplier for normal mobs at MAX difficulty."));

        configure("[general]\nbaseMultiplier = 3.0\n");
        assertEquals(20, kill("minecraft:zombie hp=20 xp=10 difficulty=125"));

        // 0.5 fails its range and returns to 5.0, and an entry without '=' fails the element
        // check, which resets the whole list to empty.
        String corrected = configure("[general]\nbaseMultiplier = 0.5\n[custom]\ncustomMultipliers = [\"minecraft:zombie\"]\n");
        assertTrue(corrected.contains("baseMultiplier = 5.0"));
        assertTrue(corrected.contains("customMultipliers = []"));
    }

    @Test
    void baseScalingRampsWithDifficultyUpToTheCap() throws Exception {
        configure("");
        assertEquals(30, kill("minecraft:zombie hp=20 xp=10 difficulty=125"));
        assertEquals(50, kill("minecraft:zombie hp=20 xp=10 difficulty=400"));
    }

    @Test
    void bossTiersGoByMaxHealth() throws Exception {
        configure("");
        assertEquals(55, kill("minecraft:ravager hp=300 xp=10 difficulty=125"));
        assertEquals(80, kill("minecraft:wither hp=500 xp=10 difficulty=125"));
        configure("[bosses]\nbossMultipliersEnabled = false\n");
        assertEquals(30, kill("minecraft:wither hp=500 xp=10 difficulty=125"));
    }

    @Test
    void infernalTiersGoByDistinctModifiers() throws Exception {
        configure("[infernal]\ninfernalHookEnabled = true\n");
        // Six names with three distinct give 40, six distinct give 45 and eleven give 50, so the
        // tiers count distinct modifiers.
        assertEquals(40, kill("minecraft:zombie hp=20 xp=10 difficulty=125 infernal=a,b,c,a,b,c"));
        assertEquals(45, kill("minecraft:zombie hp=20 xp=10 difficulty=125 infernal=a,b,c,d,e,f"));
        assertEquals(50, kill("minecraft:zombie hp=20 xp=10 difficulty=125 infernal=a,b,c,d,e,f,g,h,i,j,k"));
        assertEquals(30, kill("minecraft:zombie hp=20 xp=10 difficulty=125 infernal=notInfernal"));
        assertEquals(30, kill("minecraft:silverfish hp=8 xp=10 difficulty=125 infernal=a,b,c"));
        // An empty config turns the hook back off.
        configure("");
        assertEquals(30, kill("minecraft:zombie hp=20 xp=10 difficulty=125 infernal=a,b,c"));
    }

    @Test
    void customRulesMatchByIdOrTagAndOverrideTiers() throws Exception {
        // The 'abc' and '=4.0' entries do not reset the list, or the zombie would drop the default
        // 30; its 20 matches what baseMultiplier 3.0 gave.
        configure("[custom]\ncustomMultipliers = [\"minecraft:zombie=abc\", \"=4.0\", \"minecraft:zombie=3.0\","
                + " \"#minecraft:raiders=2.0\", \"minecraft:zombie=9.0\"]\n");
        assertEquals(20, kill("minecraft:zombie hp=20 xp=10 difficulty=125"));
        // tags= binds the type to minecraft:raiders, so the # rule matches it.
        assertEquals(15, kill("minecraft:pillager hp=24 xp=10 difficulty=125 tags=minecraft:raiders"));
        // 500 max health earns a wither 80, yet the custom zombie rule still gives 20.
        assertEquals(20, kill("minecraft:zombie hp=500 xp=10 difficulty=125"));
    }

    @Test
    void debugLoggingWritesOneLinePerDrop() throws Exception {
        configure("");
        LOG.reset();
        kill("minecraft:wither hp=500 xp=10 difficulty=125");
        assertTrue(LOG.toString().contains("[XpDiff] minecraft:wither [BOSS] xp 10 -> 80 ("));
        configure("[general]\ndebugLogging = false\n");
        LOG.reset();
        kill("minecraft:wither hp=500 xp=10 difficulty=125");
        // kill prints its summary to System.out, so an empty LOG means the mod logged nothing.
        assertEquals("", LOG.toString());
    }

    @Test
    void clientSideAndZeroXpDropsAreLeftAsTheyAre() throws Exception {
        configure("");
        // The word client makes the level client-side.
        assertEquals(10, kill("minecraft:zombie hp=20 xp=10 difficulty=125 client"));
        assertEquals(0, kill("minecraft:zombie hp=20 xp=0 difficulty=125"));
    }
}
