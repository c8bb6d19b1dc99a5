// Stand-in for PlaceholderAPI's API (me.clip.placeholderapi.PlaceholderHook): answers one placeholder request.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderHook {

	public String onRequest(OfflinePlayer player, String params) {
		// An online player is handed on as a Player; anyone else as no player at all.
		if (player != null && player.isOnline()) return onPlaceholderRequest(player.getPlayer(), params);
		return onPlaceholderRequest(null, params);
	}

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}
}
