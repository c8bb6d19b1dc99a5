/*
 * Describes one shop menu: its identifier, title, row count, the slot of its icon, an optional
 * permission with its refusal message, its items, and the slots used for the player, back and
 * points entries. It only stores what it is given and hands it back through getters.
 */
package com.selnebex.alonsopvp.others;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public class ShopData {
	private String shopIdentifier;
	private String shopName;
	private int iconSlot;
	private int rows;
	private String permission;
	private String messageNoPermission;
	private ItemStack shopIcon;
	/**
	 * The map passed in is stored as the same object and getShopItems returns it as is, so changes
	 * made through that getter affect this shop.
	 */
	private HashMap<Integer, ShopItem> shopItems;
	
	private int playerSlot;
	private int backSlot;
	private int pointsSlot;
	
	public ShopData(String shopIdentifier, String shopName, int iconSlot, int rows, String permission, String messageNoPermission, ItemStack shopIcon, HashMap<Integer, ShopItem> shopItems, int playerSlot, int backSlot, int pointsSlot) {
		this.shopIdentifier = shopIdentifier;
		this.shopName = shopName;
		this.iconSlot = iconSlot;
		this.rows = rows;
		this.permission = permission;
		this.messageNoPermission = messageNoPermission;
		this.shopIcon = shopIcon;
		this.shopItems = shopItems;
		
		this.playerSlot = playerSlot;
		this.backSlot = backSlot;
		this.pointsSlot = pointsSlot;
	}
	
	public String getShopIdentifier() {
		return shopIdentifier;
	}
	
	public String getShopName() {
		return shopName;
	}
	
	public int getIconSlot() {
		return iconSlot;
	}
	
	public int getRows() {
		return rows;
	}
	
	/**
	 * Only null counts as no permission; an empty string would still report true.
	 */
	public boolean hasPermission() {
		return permission != null;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public String getMessageNoPermission() {
		return messageNoPermission;
	}
	
	public ItemStack getShopIcon() {
		return shopIcon;
	}
	
	public HashMap<Integer, ShopItem> getShopItems() {
		return shopItems;
	}
	
	public int getPlayerSlot() {
		return playerSlot;
	}
	
	public int getBackSlot() {
		return backSlot;
	}
	
	public int getPointsSlot() {
		return pointsSlot;
	}
}
