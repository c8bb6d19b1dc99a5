// Stand-in for the Bukkit API (org.bukkit.inventory.Inventory).
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public interface Inventory extends Iterable<ItemStack> {
	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

	ItemStack[] getContents();

	boolean contains(Material material) throws IllegalArgumentException;

	int first(Material material) throws IllegalArgumentException;

	int firstEmpty();

	void remove(Material material) throws IllegalArgumentException;

	void remove(ItemStack item);

	void clear(int index);

	void clear();

	InventoryHolder getHolder();
}
