// Stand-in for the Paper API.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.*;
import org.bukkit.*;

public class Entity {
    private final World world;
    public int ticksLived;

    public Entity(World world) {
        this.world = world;
        world.entities.add(this);
    }

    public boolean isValid() {
        return world.entities.contains(this);
    }

    public void remove() {
        world.entities.remove(this);
    }

    public int getTicksLived() {
        return ticksLived;
    }

    public EntityScheduler getScheduler() {
        // The plugin argument is ignored here, while Paper records it as the task's owning plugin.
        return (plugin, task, retired) -> isValid() ? Bukkit.server.later(1, () -> {
            if (isValid()) task.accept(new ScheduledTask());
            else retired.run();
        }) : null;
    }
}
