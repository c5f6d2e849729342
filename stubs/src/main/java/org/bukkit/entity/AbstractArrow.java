// Stand-in for the Paper API: an arrow, in flight or stuck in a block.
package org.bukkit.entity;

import org.bukkit.World;

public class AbstractArrow extends Entity {
    private final boolean inBlock;

    public AbstractArrow(World world, boolean inBlock) {
        super(world);
        this.inBlock = inBlock;
    }

    public boolean isInBlock() {
        return inBlock;
    }
}
