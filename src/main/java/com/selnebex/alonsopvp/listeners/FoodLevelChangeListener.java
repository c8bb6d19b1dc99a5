/*
 * Keeps the food bar full while the plugin's hunger flag is set, by adding or removing itself from
 * the event handlers on each reload instead of checking the flag per event.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class FoodLevelChangeListener implements Listener {
	private AlonsoPvP plugin;
	/**
	 * Tracks handler-list membership so repeated reloads never register twice or unregister when
	 * absent.
	 */
	private boolean registered = false;

	public FoodLevelChangeListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		reloadMessages();
	}

	public void reloadMessages() {
		if (plugin.hungerBlocked) {
			if (!registered) {
				plugin.getServer().getPluginManager().registerEvents(this, plugin);
				registered = true;
			}
		} else {
			if (registered) {
				FoodLevelChangeEvent.getHandlerList().unregister(this);
				registered = false;
			}
		}
	}

	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent e) {
		// 20 is a full food bar.
		e.setFoodLevel(20);
	}
}
