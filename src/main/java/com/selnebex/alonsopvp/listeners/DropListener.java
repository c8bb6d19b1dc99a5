/*
 * Reacts to players dropping items, using flags read from the plugin on every drop. A bowl, bucket
 * or potion whose recycler flag is on cannot be picked up, plays a pickup sound to the dropper and
 * is removed shortly after. Any drop that no enabled recycler takes is cancelled while item
 * dropping is blocked, except for a player in the build-mode map who holds the build-mode
 * permission. The constructor registers the listener, so creating it activates it.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.Sounds;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class DropListener implements Listener {
	private AlonsoPvP plugin;

	public DropListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	public void reloadMessages() { }

	@EventHandler(ignoreCancelled = true)
	public void onDrop(PlayerDropItemEvent e) {
		Material material = e.getItemDrop().getItemStack().getType();
		if (material == Material.BOWL && plugin.bowlRecyclerEnabled) {
			// A 500-tick pickup delay outlasts the 30-tick removal below, so no one can pick the
			// item up before it is removed.
			e.getItemDrop().setPickupDelay(500);
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.PICKUP.getSound(), 1, 1);
			// The event is captured by the task, which runs on the server thread 30 ticks (1.5
			// seconds at 20 ticks per second) later.
			new BukkitRunnable() {
				@Override
				public void run() {
					e.getItemDrop().remove();
				}
			}.runTaskLater(plugin, 30);
		} else if (material == Material.BUCKET && plugin.bucketRecyclerEnabled) {
			e.getItemDrop().setPickupDelay(500);
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.PICKUP.getSound(), 1, 1);
			new BukkitRunnable() {
				@Override
				public void run() {
					e.getItemDrop().remove();
				}
			}.runTaskLater(plugin, 30);
		} else if (material == Material.POTION && plugin.potionRecyclerEnabled) {
			e.getItemDrop().setPickupDelay(500);
			e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.PICKUP.getSound(), 1, 1);
			new BukkitRunnable() {
				@Override
				public void run() {
					e.getItemDrop().remove();
				}
			}.runTaskLater(plugin, 30);
		} else if (plugin.dropItemsBlocked) {
			// A build-mode player without the permission loses build mode and has the drop
			// cancelled; with the permission the drop goes through untouched.
			if (plugin.getBuildModeMap().containsKey(e.getPlayer().getUniqueId())) {
				if (!e.getPlayer().hasPermission(plugin.permissions.buildModePermission)) {
					plugin.getBuildModeMap().remove(e.getPlayer().getUniqueId());
					e.setCancelled(true);
				}
			} else {
				e.setCancelled(true);
			}
		}
	}
}
