/*
 * A listener skeleton that registers itself with the server's plugin manager as soon as it is
 * built, then calls reloadMessages, whose body is empty.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseListener implements Listener {

	@SuppressWarnings("unused")
	private AlonsoPvP plugin;
	
	public BaseListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	public void reloadMessages() {
		
	}
	
	
	@EventHandler
	public void on() {
		
	}
	
}
