// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryType).
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST, PLAYER, CRAFTING;

	public enum SlotType {
		RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL;
	}
}
