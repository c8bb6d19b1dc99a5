/*
 * Handles clicks in the plugin's own menus, which are inventories whose holder is an
 * AlonsoPvPHolder. The holder's numeric type picks the menu: 0 is the shop list, 1 is a single
 * shop, 2 is kit selection, 3 is spawn selection for a chosen kit and 4 is stats. Every such click
 * is cancelled, and nothing runs unless the active arena identifier names a loaded arena.
 * Purchases and kit picks fire an ItemBuyEvent or KitSelectEvent before any money is taken or any
 * teleport happens, so other listeners can veto them or change the item or target.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.api.events.ItemBuyEvent;
import com.selnebex.alonsopvp.api.events.KitSelectEvent;
import com.selnebex.alonsopvp.libraries.fastboard.FastBoard;
import com.selnebex.alonsopvp.others.AlonsoPvPHolder;
import com.selnebex.alonsopvp.others.ArenaData;
import com.selnebex.alonsopvp.others.KitData;
import com.selnebex.alonsopvp.others.LocationData;
import com.selnebex.alonsopvp.others.Materials;
import com.selnebex.alonsopvp.others.PlayerData;
import com.selnebex.alonsopvp.others.ShopData;
import com.selnebex.alonsopvp.others.ShopItem;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.others.StatsItem;

import java.util.HashMap;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ClickListener implements Listener {
	
    /**
     * Shared plugin instance. Every handler reads its configured slots, commands, messages and
     * data maps from here.
     */
    private AlonsoPvP plugin;
    
	/**
	 * Constructing the listener also registers it with the plugin manager, so creating it is
	 * enough to start receiving clicks.
	 */
	public ClickListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	public void reloadMessages() {
		
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Clicks in inventories held by anything else are left untouched.
		if(e.getInventory().getHolder() instanceof AlonsoPvPHolder) {
			// Cancelled before any check, so every early return below still keeps items from being
			// moved.
			e.setCancelled(true);
			
			// With no active arena present in the arenas map, every menu just closes. Passing this
			// guard also means the type 2 branch can fetch the active arena without finding it
			// missing.
			if(plugin.activeArenaIdentifier == null || !plugin.getArenasMap().containsKey(plugin.activeArenaIdentifier)) {
				e.getWhoClicked().closeInventory();
				return;
			}
			
			AlonsoPvPHolder pvpHolder = (AlonsoPvPHolder)e.getInventory().getHolder();
			if(pvpHolder.getType() == 0) {
				// Types 0 to 3 all need the clicker's PlayerData. A player with no entry is told
				// to reconnect.
				if(!plugin.getDataMap().containsKey(e.getWhoClicked().getUniqueId())) {
					e.getWhoClicked().sendMessage(plugin.messages.pleaseReconnect);
					e.getWhoClicked().closeInventory();
					return;
				}
				
				// The player-head and points slots do nothing when their command is null, but the
				// back slot below always closes the menu.
				if(e.getRawSlot() == plugin.playerSlot) {
					if(plugin.playerHeadCommand != null) {
						Player player = (Player)e.getWhoClicked();
						player.closeInventory();
						// The {PLAYER} placeholder is replaced with the clicker's name, and the
						// command is dispatched with the player as sender.
						plugin.getServer().dispatchCommand(player, plugin.playerHeadCommand.replace("{PLAYER}", player.getName()));
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					}
				}else if(e.getRawSlot() == plugin.backSlot) {
					Player player = (Player)e.getWhoClicked();
					player.closeInventory();
					if(plugin.closeCommand != null) {
						plugin.getServer().dispatchCommand(player, plugin.closeCommand.replace("{PLAYER}", player.getName()));
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					}
				}else if(e.getRawSlot() == plugin.pointsSlot) {
					if(plugin.pointsCommand != null) {
						Player player = (Player)e.getWhoClicked();
						player.closeInventory();
						plugin.getServer().dispatchCommand(player, plugin.pointsCommand.replace("{PLAYER}", player.getName()));
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					}
				}else if(plugin.getShopSlotsMap().containsKey(e.getRawSlot())) {
					Player player = (Player)e.getWhoClicked();
					ShopData shopData = plugin.getShopSlotsMap().get(e.getRawSlot());
					if(shopData.hasPermission() && !player.hasPermission(shopData.getPermission())) {
						player.sendMessage(shopData.getMessageNoPermission());
						player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
						return;
					}
					
					player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
					plugin.openShop(player, shopData, playerData);
				}
				
			}else if(pvpHolder.getType() == 1) {
				if(!plugin.getDataMap().containsKey(e.getWhoClicked().getUniqueId())) {
					e.getWhoClicked().sendMessage(plugin.messages.pleaseReconnect);
					e.getWhoClicked().closeInventory();
					return;
				}
				
				// The holder stores only the shop identifier, so a shop no longer in the shop map
				// simply closes the menu.
				if(!plugin.getShopMap().containsKey(pvpHolder.getShopIdentifier())) {
					e.getWhoClicked().closeInventory();
					return;
				}
				
				ShopData shopData = plugin.getShopMap().get(pvpHolder.getShopIdentifier());
				if(e.getRawSlot() == shopData.getPlayerSlot()) {
					if(plugin.playerHeadCommand != null) {
						Player player = (Player)e.getWhoClicked();
						
						player.closeInventory();
						plugin.getServer().dispatchCommand(player, plugin.playerHeadCommand.replace("{PLAYER}", player.getName()));
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					}
				}else if(e.getRawSlot() == shopData.getBackSlot()) {
					// In a single shop, back returns to the shop list instead of closing.
					Player player = (Player)e.getWhoClicked();
					plugin.openShopMenu(player, plugin.getDataMap().get(player.getUniqueId()));
					player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
				}else if(e.getRawSlot() == shopData.getPointsSlot()) {
					if(plugin.pointsCommand != null) {
						Player player = (Player)e.getWhoClicked();
						
						player.closeInventory();
						plugin.getServer().dispatchCommand(player, plugin.pointsCommand.replace("{PLAYER}", player.getName()));
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					}
				}else if(shopData.getShopItems().containsKey(e.getRawSlot())) {
					Player player = (Player)e.getWhoClicked();
					if(shopData.hasPermission() && !player.hasPermission(shopData.getPermission())) {
						player.sendMessage(shopData.getMessageNoPermission());
						player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
						return;
					}
					
					// A firstEmpty result of -1 means no free slot, so the purchase is refused
					// before any charge.
					if(player.getInventory().firstEmpty() == -1) {
						player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
						player.sendMessage(plugin.messages.inventoryFullPurchase);
						return;
					}
					
					ShopItem shopItem = shopData.getShopItems().get(e.getRawSlot());
					
					// The elytra lock applies only when enabled and when isV1_8 reports false.
					if(plugin.lockElytraOnShop && !plugin.getPluginUtils().isV1_8() && shopItem.getItem().getType() == Materials.ELYTRA.getMaterial()) {
						player.sendMessage(plugin.messages.shopElytraLocked);
						player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
						return;
					}
					
					PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
					
					// This only checks affordability; money is taken after the event below. With
					// Vault the economy balance is used, otherwise PlayerData coins. For example,
					// cost 50 with 40 coins is refused.
					if(shopItem.hasCost()) {
						if(plugin.vault) {
							if(!plugin.economy.has(player, shopItem.getCost())) {
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								player.sendMessage(plugin.messages.notEnoughMoneyPurchase);
								return;
							}
						}else {
							if(shopItem.getCost() > playerData.getCoins()) {
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								player.sendMessage(plugin.messages.notEnoughMoneyPurchase);
								return;
							}
						}
					}
					
					// The event gets a clone of the configured item, and the item added later is
					// whatever the event holds afterwards. A listener can therefore swap the
					// delivered item without changing the shop definition.
					ItemBuyEvent itemBuyEvent = new ItemBuyEvent(player, shopData.getShopIdentifier(), shopItem.getItemIdentifier(), shopItem.getItem().clone());
					plugin.getServer().getPluginManager().callEvent(itemBuyEvent);
					if(itemBuyEvent.isCancelled())return;
					
					// Charging happens only after the event passes. A failed Vault withdrawal
					// stops the purchase with nothing given, while the coin path relies on the
					// earlier check.
					if(shopItem.hasCost()) {
						if(plugin.vault) {
							EconomyResponse economyResponse = plugin.economy.withdrawPlayer(player, shopItem.getCost());
							if(!economyResponse.transactionSuccess()) {
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								player.sendMessage(plugin.messages.notEnoughMoneyPurchase);
								return;
							}
						}else {
							playerData.removeCoins(shopItem.getCost());
						}
					}
					
					// Refreshes the scoreboard with a null arena so the new balance shows.
					plugin.updateScoreboard(null, plugin.getBoardMap().get(player.getUniqueId()), player, playerData, true);
					// addItem returns whatever did not fit, keyed by argument index. Those
					// leftovers are dropped at the player's feet instead of being lost.
					HashMap<Integer, ItemStack> drops = player.getInventory().addItem(itemBuyEvent.getItem());
					if(!drops.isEmpty()) {
						drops.values().forEach(drop -> {
							player.getWorld().dropItemNaturally(player.getLocation(), drop);
						});
					}
					player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
					// The shop is reopened after each purchase so the menu reflects the new state.
					plugin.openShop(player, shopData, playerData);
				}
			}else if(pvpHolder.getType() == 2) {
				if(!plugin.getDataMap().containsKey(e.getWhoClicked().getUniqueId())) {
					e.getWhoClicked().sendMessage(plugin.messages.pleaseReconnect);
					e.getWhoClicked().closeInventory();
					return;
				}
				
				// Only plain left and right clicks act; shift, middle and other click types are
				// ignored. Left picks a random spawn in the active arena, and right opens spawn
				// selection for the kit.
				boolean leftClick = e.getClick() == ClickType.LEFT;
				if(!leftClick && e.getClick() != ClickType.RIGHT) {
					return;
				}
				
				if(plugin.getKitsSlotMap().containsKey(e.getRawSlot())) {
					KitData kitData = plugin.getKitsSlotMap().get(e.getRawSlot());
					Player player = (Player)e.getWhoClicked();
					
					PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
					
					// A player who already has an active kit cannot pick another, and the menu
					// closes.
					if(playerData.hasActiveKit()) {
						player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
						player.sendMessage(plugin.messages.kitAlreadySelected);
						player.closeInventory();
						return;
					}else {
						if(kitData.hasPermission() && !player.hasPermission(kitData.getPermission())) {
							player.sendMessage(kitData.getMessageNoPermission());
							player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
							return;
						}
						
						if(leftClick) {
							ArenaData arenaData = plugin.getArenasMap().get(plugin.activeArenaIdentifier);
							// An arena without locations closes the menu. A null random location
							// sends a different message and leaves the menu open.
							if(arenaData.getLocationsMap().size() < 1) {
								player.closeInventory();
								player.sendMessage(plugin.messages.kitNoLocations);
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								return;
							}
							
							Location randomLocation = arenaData.getRandomLocation();
							if(randomLocation == null) {
								player.sendMessage(plugin.messages.arenaNotAvailable);
								player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
								return;
							}
							
							KitSelectEvent kitSelectEvent = new KitSelectEvent(player, kitData.getIdentifier(), randomLocation, KitSelectEvent.Reason.PLAYER);
							plugin.getServer().getPluginManager().callEvent(kitSelectEvent);
							if(kitSelectEvent.isCancelled())return;
							
							// Removes the kit selection item and optionally switches to survival.
							// Fall distance is reset right before the teleport so a fall in
							// progress is not carried into the arena.
							player.getInventory().remove(plugin.kitSelectionItem);
							player.closeInventory();
							if(plugin.changeGameMode) {
								player.setGameMode(GameMode.SURVIVAL);
							}
							player.setFallDistance(0f);
							// Teleports to the event's target location rather than the random one,
							// so listeners can redirect the spawn.
							player.teleport(kitSelectEvent.getTargetLocation());
							
							// The arena's elytra mode is passed so the kit is applied in that
							// mode.
							kitData.applyPlayer(playerData, arenaData.isElytraMode());
							player.sendMessage(plugin.messages.kitKitSelected.replace("{KIT}", kitData.getName()));
							player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
							// Updates the scoreboard with the arena this time, unlike the shop
							// path.
							plugin.updateScoreboard(arenaData, plugin.getBoardMap().get(player.getUniqueId()), player, playerData, true);
						}else {
							// The chosen kit identifier is handed to the spawn selection menu,
							// whose holder carries it back into the type 3 branch.
							plugin.openSpawnSelection(player, playerData, kitData.getIdentifier());
							player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
						}
					}
				}
			}else if(pvpHolder.getType() == 3) {
				// Spawn selection uses the arena and kit stored in the holder, not the active
				// arena directly.
				Player player = (Player)e.getWhoClicked();
				if(!plugin.getDataMap().containsKey(e.getWhoClicked().getUniqueId())) {
					player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
					player.sendMessage(plugin.messages.pleaseReconnect);
					player.closeInventory();
					return;
				}
				
				// If the stored kit is no longer in the kits map, the menu closes with an error
				// sound.
				if(plugin.getKitsMap().containsKey(pvpHolder.getSelectedKit())) {
					ArenaData arenaData = plugin.getArenasMap().get(pvpHolder.getArenaIdentifier());
					// Each slot maps to a LocationData. Clicks on unmapped slots, or on entries
					// with a null location, do nothing.
					if(arenaData.getLocationsMap().containsKey(e.getRawSlot())) {
						LocationData locationData = arenaData.getLocationsMap().get(e.getRawSlot());
						if(locationData.getLocation() != null) {
							PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
							
							KitData kitData = plugin.getKitsMap().get(pvpHolder.getSelectedKit());
							KitSelectEvent kitSelectEvent = new KitSelectEvent(player, kitData.getIdentifier(), locationData.getLocation(), KitSelectEvent.Reason.PLAYER);
							plugin.getServer().getPluginManager().callEvent(kitSelectEvent);
							if(kitSelectEvent.isCancelled()) return;
							
							player.getInventory().remove(plugin.kitSelectionItem);
							if(plugin.changeGameMode) {
								player.setGameMode(GameMode.SURVIVAL);
							}
							// Here the kit is applied before the teleport, while the left-click
							// path in kit selection teleports first.
							kitData.applyPlayer(playerData, arenaData.isElytraMode());
							player.setFallDistance(0f);
							player.teleport(kitSelectEvent.getTargetLocation());
							player.sendMessage(plugin.messages.kitKitSelected.replace("{KIT}", kitData.getName()));
							player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
							plugin.updateScoreboard(arenaData, plugin.getBoardMap().get(player.getUniqueId()), player, playerData, true);
						}
					}
				}else {
					player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0f, 1.0f);
					player.closeInventory();
				}
			}else if(pvpHolder.getType() == 4) {
				// The stats menu needs no PlayerData entry for the clicker. Placeholders come from
				// the PlayerData stored in the holder, which belongs to the player whose stats are
				// shown.
				if(plugin.getStatsItemSlotsMap().containsKey(e.getRawSlot())) {
					StatsItem statsItem = plugin.getStatsItemSlotsMap().get(e.getRawSlot());
					Player player = (Player)e.getWhoClicked();
					player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0f, 1.0f);
					
					if(statsItem.hasCommand()) {
						player.closeInventory();
						// performCommand runs the command as the clicking player, with {PLAYER}
						// and {UUID} filled from the shown player's data.
						player.performCommand(statsItem.getCommand().replace("{PLAYER}", pvpHolder.getPlayerData().getPlayername()).replace("{UUID}", pvpHolder.getPlayerData().getUuid().toString()));
					}
				}
			}
		}
	}
}
