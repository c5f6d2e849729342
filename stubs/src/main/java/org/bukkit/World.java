// Stand-in for the Paper API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Entity;

public class World {
    /**
     * Bukkit's World has no such list.
     */
    public final List<Entity> entities = new ArrayList<>();

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}
