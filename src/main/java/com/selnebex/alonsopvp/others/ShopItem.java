/*
 * Describes one item in a shop: its identifier, slot, cost, the stack shown in the menu, and the
 * stack actually given.
 */
package com.selnebex.alonsopvp.others;

import org.bukkit.inventory.ItemStack;

public class ShopItem {
	private String itemIdentifier;
	private int slot;
	private int cost;
	private ItemStack displayItem;
	private ItemStack item;
	
	public ShopItem(String itemIdentifier, int slot, int cost, ItemStack displayItem, ItemStack item) {
		this.itemIdentifier = itemIdentifier;
		this.slot = slot;
		this.cost = cost;
		this.displayItem = displayItem;
		this.item = item;
	}
	
	public String getItemIdentifier() {
		return itemIdentifier;
	}
	
	public int getSlot() {
		return slot;
	}
	
	/**
	 * Only a cost above zero counts, so zero or a negative value means the item has no cost.
	 */
	public boolean hasCost() {
		return cost>0;
	}
	
	public int getCost() {
		return cost;
	}
	
	public ItemStack getDisplayItem() {
		return displayItem;
	}
	
	public ItemStack getItem() {
		return item;
	}
}
