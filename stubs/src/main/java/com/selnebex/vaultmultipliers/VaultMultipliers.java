// Stand-in for the VaultMultipliers plug-in (com.selnebex.vaultmultipliers.VaultMultipliers): reads the multipliers on enable and offers them through getAPI().
package com.selnebex.vaultmultipliers;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import com.selnebex.vaultmultipliers.multipliers.Multipliers;

public class VaultMultipliers extends JavaPlugin {
	private static Multipliers api;

	public VaultMultipliers(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		api = new Multipliers(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
	}

	@Override
	public void onDisable() {
		api = null;
	}

	/** The multipliers while this plug-in is enabled, else null. */
	public static Multipliers getAPI() {
		return api;
	}
}
