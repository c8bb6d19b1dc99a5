/*
 * Describes one item of a stats menu: its slot, a base stack, a display name and lore that may
 * hold PlaceholderAPI placeholders, and an optional command. createItem builds a fresh stack for a
 * given player, filling the placeholders when PlaceholderAPI support is available.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.utils.AlonsoUtils;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatsItem {
	private int slot;
	private ItemStack baseItem;
	private String displayname;
	private List<String> lore;
	private String command;
	
	public StatsItem(int slot, ItemStack baseItem, String displayname, List<String> lore, String command) {
		this.slot = slot;
		this.baseItem = baseItem;
		this.displayname = displayname;
		this.lore = lore;
		this.command = command;
	}
	
	/**
	 * A null command means the item has none.
	 */
	public boolean hasCommand() {
		return command != null;
	}
	
	public String getCommand() {
		return command;
	}
	
	public ItemStack createItem(Player player) {
		// Without PlaceholderAPI the displayname and lore fields are not applied at all; the
		// player gets a copy of the base stack as it is.
		if(!AlonsoUtils.PluginUtils.hasPlaceholderApiSupport()) return baseItem.clone();
		// Cloning keeps the shared base stack unchanged, so each player's resolved name and lore
		// stay on their own copy.
		ItemStack itemStack = baseItem.clone();
		ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(PlaceholderAPI.setPlaceholders(player, displayname));
		itemMeta.setLore(PlaceholderAPI.setPlaceholders(player, lore));
		itemStack.setItemMeta(itemMeta);
		return itemStack;
	}
}
