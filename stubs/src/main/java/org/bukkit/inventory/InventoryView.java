// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView, an abstract class in 1.20):
// the inventory a player has open above his own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
	public static final int OUTSIDE = -999;

	public abstract Inventory getTopInventory();

	public abstract Inventory getBottomInventory();

	public abstract HumanEntity getPlayer();

	public abstract InventoryType getType();

	public abstract String getTitle();

	public int countSlots() {
		return getTopInventory().getSize() + getBottomInventory().getSize();
	}

	public ItemStack getItem(int slot) {
		Inventory inventory = getInventory(slot);
		return inventory == null ? null : inventory.getItem(convertSlot(slot));
	}

	/**
	 * Out-of-range slots give null in this stub; Bukkit throws for them.
	 */
	public Inventory getInventory(int rawSlot) {
		if (rawSlot == OUTSIDE || rawSlot < 0 || rawSlot >= countSlots()) return null;
		return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
	}

	public int convertSlot(int rawSlot) {
		int topSize = getTopInventory().getSize();
		if (rawSlot < topSize) return rawSlot;
		int slot = rawSlot - topSize;
		// The player's main inventory (9-35) shows above the hotbar (0-8).
		return slot >= 27 ? slot - 27 : slot + 9;
	}
}
