// Stand-in for the Paper API.
package org.bukkit.command;

public class Command {
    private final String name;
    public TabCompleter tabCompleter;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Bukkit puts this on PluginCommand instead.
     */
    public void setTabCompleter(TabCompleter completer) {
        tabCompleter = completer;
    }
}
