// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.World;

public class AbstractArrow extends Entity {
    private final boolean inBlock;

    public AbstractArrow(World world, boolean inBlock) {
        super(world);
        this.inBlock = inBlock;
    }

    /**
     * Never changes, unlike landing Bukkit arrows.
     */
    public boolean isInBlock() {
        return inBlock;
    }
}
