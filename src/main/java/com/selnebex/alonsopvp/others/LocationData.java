/*
 * Value holder for one location entry: an identifier, a name, a slot number, an icon item and a
 * world location, set only by the constructor and read through getters.
 */
package com.selnebex.alonsopvp.others;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class LocationData {
    private String identifier;
    private String name;
    private int slot;
    private ItemStack icon;
    private Location location;

    /**
     * The icon and location are stored as the given references, not copied.
     */
    public LocationData(String identifier, String name, int slot, ItemStack icon, Location location) {
        this.identifier = identifier;
        this.name = name;
        this.slot = slot;
        this.icon = icon;
        this.location = location;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public Location getLocation() {
        return location;
    }
}
