// Stand-in for the Bukkit API (org.bukkit.entity.Item): an item lying on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();

	void setPickupDelay(int delay);
}
