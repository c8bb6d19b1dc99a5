/*
 * Guards block breaking and placing. While building is blocked, only players in the build-mode map
 * who still hold the build-mode permission may change blocks. Breaking a leaderboard sign or its
 * head is limited to admins. Removing a sign deletes it from the shared sign map and from the
 * saved leaderboard file, while removing a head only clears that head's location on its SignData.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.others.SignData;
import com.selnebex.alonsopvp.others.Sounds;

import java.util.Arrays;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BuildBreakListener implements Listener {

	private AlonsoPvP plugin;
	private List<String> signTypes,playerHeadTypes;
	
	public BuildBreakListener(AlonsoPvP plugin) {
		this.signTypes = Arrays.asList("SIGN","WALL_SIGN","SIGN_POST");
		// These are matched against the block's material name and cover both the newer head names
		// and SKULL.
		this.playerHeadTypes = Arrays.asList("PLAYER_HEAD","PLAYER_WALL_HEAD","SKULL");
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}

	public void reloadMessages() {
		
	}
	
	/**
	 * LOWEST priority makes this handler run before others, and ignoreCancelled skips events that
	 * are already cancelled.
	 */
	@EventHandler(priority = EventPriority.LOWEST,ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		if(plugin.buildBreakBlocked) {
			if(!plugin.getBuildModeMap().containsKey(e.getPlayer().getUniqueId())) {
	    		e.setCancelled(true);
	    		return;
	    	}else {
	    		// A build-mode player who has lost the permission is dropped from the map, so the
	    		// first check rejects their next action directly.
	    		if(!e.getPlayer().hasPermission(plugin.permissions.buildModePermission)) {
	    			plugin.getBuildModeMap().remove(e.getPlayer().getUniqueId());
	    			e.setCancelled(true);
	    			return;
	    		}
	    	}
		}
		// This is a substring match, so any material whose name contains SIGN is checked against
		// the sign map.
		if(e.getBlock().getType().name().contains("SIGN")) {
			if(plugin.getLeaderboardSignsMap().containsKey(e.getBlock().getLocation())) {
				if(!e.getPlayer().hasPermission(plugin.permissions.adminPermission)) {
					e.setCancelled(true);
					return;
				}
				SignData signData = plugin.getLeaderboardSignsMap().get(e.getBlock().getLocation());
				plugin.getLeaderboardSignsMap().remove(e.getBlock().getLocation());
				// Setting the path to null removes this sign's entry, keyed by its UUID, from the
				// leaderboard file before the file is saved.
				plugin.getFiles().getLeaderboard().get().set("Locations."+signData.getUuid().toString(),null);
				plugin.getFiles().getLeaderboard().save();
				e.getPlayer().sendMessage(plugin.messages.removedLeaderboard.replace("{TYPE}", signData.getLeaderboardType().name()).replace("{RANK}", String.valueOf(signData.getRank())));
				e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.EXP_ORB.getSound(), 1.0f, 1.0f);
			}
		}else if(playerHeadTypes.contains(e.getBlock().getType().name())) {
			// This scans every sign linearly. The first sign whose head location equals the broken
			// block decides the outcome, and the method returns right after.
			for(SignData signData : plugin.getLeaderboardSignsMap().values()) {
				if(e.getBlock().getLocation().equals(signData.getHeadLocation())) {
					if(e.getPlayer().hasPermission(plugin.permissions.adminPermission)) {
						signData.setHeadLocation(null);
						e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ITEM_BREAK.getSound(), 1.0f, 1.0f);
						return;
					}else {
						e.setCancelled(true);
						return;
					}
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST,ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		// This is the same gate as in onBreak, but no return is needed because nothing follows it.
		if(plugin.buildBreakBlocked) {
			if(!plugin.getBuildModeMap().containsKey(e.getPlayer().getUniqueId())) {
	    		e.setCancelled(true);
	    	}else {
	    		if(!e.getPlayer().hasPermission(plugin.permissions.buildModePermission)) {
	    			plugin.getBuildModeMap().remove(e.getPlayer().getUniqueId());
	    			e.setCancelled(true);
	    		}
	    	}
		}
	}
	
}
