/*
 * Tags plugin inventories so menu clicks can be told apart: the type code records which
 * constructor built it (0 plain, 1 shop, 2 player, 3 kit and arena, 4 player data), and each
 * getter returns its field, null when that constructor did not set it.
 */
package com.selnebex.alonsopvp.others;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class AlonsoPvPHolder implements InventoryHolder {
	private int type;
	private String shopIdentifier = null;
	private String arenaIdentifier = null;
	private String selectedKit = null;
	private PlayerData playerData = null;
	
	public AlonsoPvPHolder() {
		type = 0;
	}
	
	public AlonsoPvPHolder(String shopIdentifier) {
		type = 1;
		this.shopIdentifier = shopIdentifier;
	}
	
	/**
	 * The player is not stored; only the type code marks this kind of menu.
	 */
	public AlonsoPvPHolder(Player player) {
		type = 2;
	}
	
	public AlonsoPvPHolder(String selectedKit, String arenaIdentifier) {
		type = 3;
		this.selectedKit = selectedKit;
		this.arenaIdentifier = arenaIdentifier;
	}
	
	public AlonsoPvPHolder(PlayerData playerData) {
		type = 4;
		this.playerData = playerData;
	}
	
	public int getType() {
		return type;
	}
	
	public String getShopIdentifier() {
		return shopIdentifier;
	}
	
	public String getSelectedKit() {
		return selectedKit;
	}
	
	public String getArenaIdentifier() {
		return arenaIdentifier;
	}
	
	public PlayerData getPlayerData() {
		return playerData;
	}

	@Override
	public Inventory getInventory() {
		// Returns null, so the holder is useful only for its type and fields.
		return null;
	}

}
