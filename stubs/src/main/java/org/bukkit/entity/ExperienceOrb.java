// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.World;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(World world) {
        super(world);
    }
}
