// Stand-in for a Paper/Folia server: loads one plug-in jar by its plugin.yml and runs console
// lines against one world; the console is a sender that holds every permission.
package standin;

import java.net.*;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements GlobalRegionScheduler, CommandSender {
    public final World world = new World();
    public final JavaPlugin plugin;
    private final Map<Long, List<Runnable>> due = new HashMap<>();
    private long now;

    public StandInServer(ClassLoader loader, Path plugins) throws Exception {
        Bukkit.server = this;
        Map<String, Map<String, ?>> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass("" + yml.get("main")).getConstructor().newInstance();
        plugin.name = "" + yml.get("name");
        plugin.dataFolder = plugins.resolve(plugin.name);
        yml.get("commands").keySet().forEach(name -> plugin.commands.put(name, new Command(name)));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        URL[] jar = {Path.of(args[0]).toUri().toURL()};
        StandInServer server = new StandInServer(new URLClassLoader(jar, StandInServer.class.getClassLoader()), Path.of("plugins"));
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            try {
                List<String> completions = server.run(in.nextLine(), server);
                if (completions != null) System.out.println(completions);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    public void sendMessage(String message) {
        System.out.println(message.replaceAll("\u00a7.", ""));
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    // Runs one console line, then one tick; returns the completions for a line ending in a TAB.
    public List<String> run(String line, CommandSender sender) {
        boolean tab = line.endsWith("\t");
        String[] words = line.replace("\t", "").split(" ", -1);
        List<String> completions = null;
        switch (words[0]) {
            case "summon" -> {
                switch (words[1]) {
                    case "item" -> new Item(world, new ItemStack(Material.valueOf(words[2].toUpperCase())));
                    case "arrow" -> new AbstractArrow(world, line.endsWith(" inGround"));
                    case "experience_orb" -> new ExperienceOrb(world);
                    default -> throw new IllegalArgumentException(line);
                }
            }
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
            }
            default -> {
                Command cmd = plugin.getCommand(words[0]);
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                if (cmd == null) sender.sendMessage("Unknown command");
                else if (tab) completions = cmd.tabCompleter.onTabComplete(sender, cmd, words[0], args);
                else plugin.onCommand(sender, cmd, words[0], args);
            }
        }
        tick();
        return completions;
    }

    private void tick() {
        now++;
        // Only items despawn here, at 6000 ticks, whereas in Minecraft experience orbs also vanish
        // at 6000 and arrows stuck in a block at 1200.
        world.entities.removeIf(entity -> ++entity.ticksLived >= 6000 && entity instanceof Item);
        List<Runnable> tasks = due.remove(now);
        if (tasks != null) tasks.forEach(Runnable::run);
    }

    public ScheduledTask later(long delayTicks, Runnable task) {
        due.computeIfAbsent(now + delayTicks, t -> new ArrayList<>()).add(task);
        return new ScheduledTask();
    }

    /**
     * A delay below 1 lands on a tick already passed, so the task never runs, whereas Folia
     * rejects such delays with an exception.
     */
    public void runAtFixedRate(Object plugin, Consumer<ScheduledTask> task, long delayTicks, long periodTicks) {
        later(delayTicks, () -> {
            task.accept(new ScheduledTask());
            runAtFixedRate(plugin, task, periodTicks, periodTicks);
        });
    }
}
