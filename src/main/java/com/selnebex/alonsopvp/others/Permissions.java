/*
 * Reads the plugin's permission node names from the loaded config into public fields, and
 * registers permission nodes with the server. The constructor loads the values at once, and
 * reloadMessages can be called again to pick up a reloaded config. For the stats-others and
 * reset-kit entries, a configured value of "none" leaves the field null rather than holding a node
 * name.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
	private AlonsoUtils.AlonsoPlugin plugin;
	
	public String adminPermission;
	public String buildModePermission;
	public String statsOtherPermission;
	public String resetKitPermission;
	
	public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin = plugin;
		reloadMessages();
	}
	
	public void reloadMessages() {
		FileConfiguration config = plugin.getFiles().getConfig().get();
		adminPermission = config.getString("Permissions.Admin","alonsopvp.admin");
		buildModePermission = config.getString("Permissions.Build-mode","alonsopvp.buildmode");
		statsOtherPermission = config.getString("Permissions.Stats-others","none");
		// Any casing of "none" becomes null; since "none" is also the default, this field is null
		// unless the config sets a real node.
		if(statsOtherPermission.equalsIgnoreCase("none")) statsOtherPermission = null;
		//Kit
		resetKitPermission = config.getString("Permissions.Reset-kit","alonsopvp.resetkit");
		if(resetKitPermission.equalsIgnoreCase("none")) resetKitPermission = null;
	}
	
	/**
	 * Registers a node with the given default; registering a name that already exists does
	 * nothing.
	 */
	public void addPermission(String permission, PermissionDefault permissionDefault) {
		try {
			// Bukkit's plugin manager throws IllegalArgumentException for an already registered
			// name, and catching it keeps repeated registration from failing.
			Bukkit.getServer().getPluginManager().addPermission(new Permission(permission, permissionDefault));
		}catch(IllegalArgumentException e) {}
	}
}
