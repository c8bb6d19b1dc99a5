package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Cancels fall damage to players while the fall-damage check is on.
 */
public class DamageListener implements Listener {
	private AlonsoPvP plugin;

	public DamageListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		// Creating the listener registers it, so creating a second one registers it twice.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	/**
	 * There are no messages to reload. The constructor calls this once.
	 */
	public void reloadMessages() { }

	/**
	 * Damage that another listener already cancelled never reaches this handler.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onDamage(EntityDamageEvent e) {
		// The flag is read on every event, so a reload switches the check at once.
		if (plugin.fallDamageBlocked && e.getEntity() instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
			e.setCancelled(true);
		}
	}
}
