package com.selnebex.alonsopvp.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player buys a shop item, after the balance check and before anything is paid;
 * listeners may cancel it or change the item that is handed over.
 */
public class ItemBuyEvent extends PlayerEvent implements Cancellable {

	/**
	 * Bukkit requires one handler list per event class, shared by every instance.
	 */
	private static final HandlerList HANDLERS_LIST = new HandlerList();
	private String shopIdentifier;
	private String itemIdentifier;
	/**
	 * A copy of the shop's item, so changing it never touches the shop itself.
	 */
	private ItemStack item;
	/**
	 * Starts uncancelled; any listener may set it, and a later listener may clear it again.
	 */
	private boolean cancelled = false;

	public ItemBuyEvent(Player player, String shopIdentifier, String itemIdentifier, ItemStack item) {
		super(player);
		this.shopIdentifier = shopIdentifier;
		this.itemIdentifier = itemIdentifier;
		this.item = item;
	}

	public String getShopIdentifier() {
		return shopIdentifier;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public ItemStack getItem() {
		return item;
	}

	/**
	 * Stores the given stack as it is, null included, with no copy made.
	 */
	public void setItem(ItemStack item) {
		this.item = item;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean b) {
		this.cancelled = b;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS_LIST;
	}

	/**
	 * Static accessor Bukkit needs for listener registration; must return the same list as
	 * getHandlers.
	 */
	public static HandlerList getHandlerList() {
		return HANDLERS_LIST;
	}

}
