/*
 * Handles right-clicks with an item: when soup is enabled, soup heals the player and becomes a
 * bowl, and the kit selection item opens the kit menu for players whose data is loaded.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.Materials;
import com.selnebex.alonsopvp.others.Sounds;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class InteractListener implements Listener {
	private AlonsoPvP plugin;

	public InteractListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	public void reloadMessages() { }

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.hasItem() && (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			if (plugin.soupEnabled && e.getItem().getType() == Materials.MUSHROOM_SOUP.getMaterial()) {
				// On 1.8 there is no off-hand, so every event counts; on newer versions only the
				// main-hand event heals and the off-hand one is just cancelled, so one click heals
				// at most once.
				if (plugin.getPluginUtils().isV1_8() || e.getHand() == EquipmentSlot.HAND) {
					e.setCancelled(true);
					// At full health the click is cancelled and the soup kept. With health 15 and
					// soupAmount 7, health becomes min(20, 22) = 20.
					if (e.getPlayer().getHealth() < 20.0) {
						e.getPlayer().setHealth(Math.min(20.0, e.getPlayer().getHealth() + plugin.soupAmount));
						e.getPlayer().setItemInHand(new ItemStack(Material.BOWL));
						e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.PICKUP.getSound(), 1, 1);
					}
				} else {
					e.setCancelled(true);
				}
			} else if (plugin.kitSelectionItem.getType() == e.getItem().getType() && plugin.getDataMap().containsKey(e.getPlayer().getUniqueId()) && e.getItem().isSimilar(plugin.kitSelectionItem)) {
				plugin.openKits(e.getPlayer(), plugin.getDataMap().get(e.getPlayer().getUniqueId()));
			}
		}
	}
}
