// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    public String name;
    public Path dataFolder;
    public final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    public void onEnable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveDefaultConfig() {
        if (Files.notExists(dataFolder.resolve("config.yml"))) io(() -> Files.copy(
                getClass().getResourceAsStream("/config.yml"), Files.createDirectories(dataFolder).resolve("config.yml")));
    }

    public void reloadConfig() {
        // A missing or malformed file throws here, whereas Bukkit's reloadConfig gives an empty
        // configuration with the jar defaults.
        io(() -> config = new Yaml().loadAs(Files.readString(dataFolder.resolve("config.yml")), FileConfiguration.class));
    }

    public void saveConfig() {
        // Bukkit logs a failed save rather than throwing.
        io(() -> Files.writeString(dataFolder.resolve("config.yml"), new Yaml().dumpAsMap(getConfig())));
    }

    private static void io(Callable<?> action) {
        try {
            action.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
