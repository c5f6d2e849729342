/*
 * Periodically and on command, removes dropped items, stuck arrows and experience orbs from every
 * loaded world, then reports the count and JVM heap use to whoever asked. cleanEntitiesFoliaSafe
 * gathers candidates on the calling thread and hands each one to its own entity scheduler. Shared
 * atomic counters let the last finished task send the report. The ram command triggers a sweep,
 * reloads config or stores a new auto-clean interval, which is read only at startup.
 */
package ru.valtedor.ram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;

public class CosmoRamPlugin extends JavaPlugin implements TabCompleter {

    /**
     * Never swept. The name check in the sweep also spares every material whose name ends in
     * SHULKER_BOX, such as the coloured variants.
     */
    private final Set<Material> protectedItems = EnumSet.of(
            Material.NETHERITE_INGOT, Material.NETHERITE_SCRAP, Material.NETHERITE_BLOCK,
            Material.DIAMOND, Material.DIAMOND_BLOCK, Material.ANCIENT_DEBRIS,
            Material.ENCHANTED_GOLDEN_APPLE, Material.GOLDEN_APPLE, Material.TOTEM_OF_UNDYING,
            Material.MACE, Material.TRIDENT, Material.ELYTRA,
            Material.BEACON, Material.SHULKER_BOX,
            Material.ECHO_SHARD, Material.NETHER_STAR, Material.DRAGON_EGG
    );

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists, so the interval lookup below normally
        // finds a value.
        saveDefaultConfig();
        if (getCommand("ram") != null) {
            getCommand("ram").setTabCompleter(this);
        }
        
        startAutoCleanTask();
        getLogger().info("CosmoRam v1.1.1 (Zero-GC & Folia Ready) enabled!");
    }

    private void startAutoCleanTask() {
        // Read only here, and this runs only from onEnable. Neither reload nor interval
        // reschedules the task.
        long minutes = getConfig().getLong("auto-clean-minutes", 10L);
        if (minutes <= 0) return;

        // Minutes to server ticks at 20 per second. For example, 10 minutes gives 10 × 60 × 20 =
        // 12000 ticks, used as both the first delay and the period.
        long ticks = minutes * 60 * 20;
        Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, task -> {
            cleanEntitiesFoliaSafe(null);
        }, ticks, ticks);
    }

    public void cleanEntitiesFoliaSafe(CommandSender reporter) {
        // Both counters are atomic because each entity's task may run on a different region
        // thread.
        AtomicInteger removedCount = new AtomicInteger(0);
        List<Entity> candidates = new ArrayList<>();

        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item || entity instanceof AbstractArrow || entity instanceof ExperienceOrb) {
                    candidates.add(entity);
                }
            }
        }

        if (candidates.isEmpty()) {
            if (reporter != null) sendReport(reporter, 0);
            return;
        }

        // Starts at the candidate count and goes down once per entity, whether its task runs or is
        // retired. Reaching zero marks the whole sweep as done.
        AtomicInteger pending = new AtomicInteger(candidates.size());

        for (Entity entity : candidates) {
            // Reading and removing each entity is deferred to its own scheduler. The second
            // callback runs instead of the task if the entity is retired first; a null return
            // means neither runs.
            if (entity.getScheduler().run(this, task -> {
                try {
                    // The entity may have despawned or been picked up between the scan and this
                    // task.
                    if (!entity.isValid()) return;

                    if (entity instanceof Item item) {
                        Material type = item.getItemStack().getType();
                        if (!protectedItems.contains(type) && !type.name().endsWith("SHULKER_BOX")) {
                            // Only items older than 200 ticks (about 10 seconds) go, so fresh
                            // drops survive.
                            if (item.getTicksLived() > 200) {
                                item.remove();
                                removedCount.incrementAndGet();
                            }
                        }
                    } else if (entity instanceof AbstractArrow arrow) {
                        // Arrows still in flight are left alone.
                        if (arrow.isInBlock()) {
                            arrow.remove();
                            removedCount.incrementAndGet();
                        }
                    } else if (entity instanceof ExperienceOrb orb) {
                        // Orbs get 600 ticks (about 30 seconds) to be collected.
                        if (orb.getTicksLived() > 600) {
                            orb.remove();
                            removedCount.incrementAndGet();
                        }
                    }
                } finally {
                    // In finally so that early returns and exceptions still count down. Exactly
                    // one task sees zero and sends the report.
                    if (pending.decrementAndGet() == 0 && reporter != null) {
                        sendReport(reporter, removedCount.get());
                    }
                }
            }, () -> {
                // Entity was removed before its task could run; still count it as done
                if (pending.decrementAndGet() == 0 && reporter != null) {
                    sendReport(reporter, removedCount.get());
                }
            }) == null && pending.decrementAndGet() == 0 && reporter != null) sendReport(reporter, removedCount.get());
        }
    }

    private void sendReport(CommandSender sender, int removed) {
        // Used heap is allocated minus free, converted from bytes to MiB.
        long usedMb = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576;
        long maxMb = Runtime.getRuntime().maxMemory() / 1048576;
        sender.sendMessage("§b§l[CosmoRam v1.1.1] §fEntities swept: §e" + removed + " §8| §7JVM RAM: §a" + usedMb + "MB / " + maxMb + "MB");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!cmd.getName().equalsIgnoreCase("ram")) return false;
        // Callers without permission get no message at all.
        if (!sender.hasPermission("cosmoram.admin")) return true;

        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            reloadConfig();
            sender.sendMessage("§b§l[CosmoRam] §fConfiguration reloaded!");
            return true;
        }

        if (args.length >= 2 && args[0].equalsIgnoreCase("interval")) {
            try {
                // Negative input is clamped to 0, which makes startAutoCleanTask skip scheduling.
                long mins = Math.max(0, Long.parseLong(args[1]));
                getConfig().set("auto-clean-minutes", mins);
                saveConfig();
                sender.sendMessage("§b§l[CosmoRam] §fAuto-clean interval set to §e" + mins + " min. §7(applies after restart)");
            } catch (NumberFormatException e) {
                sender.sendMessage("§cPlease enter a valid number of minutes (0 = disable).");
            }
            return true;
        }

        // Any other argument, including clean or none at all, runs a manual sweep that reports
        // back to the sender.
        cleanEntitiesFoliaSafe(sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        // Hides the subcommands from players who could not run them.
        if (!sender.hasPermission("cosmoram.admin")) return Collections.emptyList();
        if (args.length == 1) return List.of("clean", "interval", "reload");
        if (args.length == 2 && args[0].equalsIgnoreCase("interval")) return List.of("5", "10", "15", "30", "0");
        return Collections.emptyList();
    }
}
