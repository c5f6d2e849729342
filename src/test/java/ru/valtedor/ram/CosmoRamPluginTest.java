package ru.valtedor.ram;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.ExperienceOrb;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class CosmoRamPluginTest implements CommandSender {
    @TempDir
    Path plugins;
    List<String> sent = new ArrayList<>();
    /**
     * Set false to make hasPermission refuse every node.
     */
    boolean admin = true;
    StandInServer server;

    public void sendMessage(String message) {
        sent.add(message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String permission) {
        return admin && permission.equals("cosmoram.admin");
    }

    int entitiesAfter(String... lines) throws Exception {
        server = new StandInServer(getClass().getClassLoader(), plugins);
        for (String line : lines) server.run(line, this);
        return server.world.entities.size();
    }

    @Test
    void sweepReportsOnceEvenForAnItemGoneBeforeItsTask() throws Exception {
        assertEquals(0, entitiesAfter("ram"));
        assertEquals(6, entitiesAfter("summon item dirt", "summon item diamond", "summon item red_shulker_box",
                "summon arrow inGround", "summon arrow", "summon arrow", "summon experience_orb", "tick 500",
                "summon item dirt", "summon experience_orb", "tick 100", "ram clean"));
        // The item has lived 1 + 5997 + 1 = 5999 ticks when ram runs, and the tick after it
        // reaches 6000 and despawns in tick() before any one-tick-later entity task fires.
        assertEquals(0, entitiesAfter("summon item dirt", "tick 5997", "ram"));
        // Stays in the world list but reports itself invalid, so getScheduler().run gives null for
        // it.
        new ExperienceOrb(server.world) {
            public boolean isValid() {
                return false;
            }
        };
        server.run("ram", this);
        assertLinesMatch(List.of(".* swept: 0 .*", ".* swept: 3 .*", ".* swept: 0 .*", ".* swept: 0 .*"), sent);
    }

    @Test
    void intervalAppliesAfterRestartAndReloadReadsTheFile() throws Exception {
        Path config = plugins.resolve("CosmoRam/config.yml");
        entitiesAfter("ram interval -5");
        // After -5 was answered with 0 min, 1300 ticks pass without a sweep, and x gets the Please
        // enter reply while the file keeps 1.
        assertEquals(1, entitiesAfter("summon item dirt", "tick 1300", "ram interval 1", "ram interval x"));
        assertEquals("auto-clean-minutes: 1\n", Files.readString(config));
        // One minute is 1200 ticks: this run ends 1199 ticks in and the next 1201, so only the
        // second loses its item.
        assertEquals(1, entitiesAfter("summon item dirt", "tick 1197"));
        assertEquals(0, entitiesAfter("summon item dirt", "tick 1199"));
        Files.writeString(config, "auto-clean-minutes: 7\nkept: 1\n");
        server.run("ram reload", this);
        server.run("ram interval 2", this);
        // The reloaded file's other key survives the save; only the interval changes.
        assertEquals("auto-clean-minutes: 2\nkept: 1\n", Files.readString(config));
        assertLinesMatch(List.of(".* 0 min.*", ".* 1 min.*", "Please enter .*", ".* reloaded!", ".* 2 min.*"), sent);
    }

    @Test
    void tabCompletionAndPermission() throws Exception {
        entitiesAfter("summon item dirt", "tick 300");
        assertEquals(List.of("clean", "interval", "reload"), server.run("ram \t", this));
        assertEquals(List.of("5", "10", "15", "30", "0"), server.run("ram interval \t", this));
        admin = false;
        assertEquals(List.of(), server.run("ram \t", this));
        server.run("ram", this);
        server.run("ram interval 1", this);
        assertEquals(1, server.world.entities.size());
        assertEquals(List.of(), sent);
    }
}
