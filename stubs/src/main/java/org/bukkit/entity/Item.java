// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(World world, ItemStack stack) {
        super(world);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
