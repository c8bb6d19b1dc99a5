// Stand-in for the AlonsoLevels plug-in (com.selnebex.alonsolevels.AlonsoLevels): reads the coin multipliers on enable.
package com.selnebex.alonsolevels;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import com.selnebex.alonsolevels.api.AlonsoLevelsAPI;

public class AlonsoLevels extends JavaPlugin {

	public AlonsoLevels(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		AlonsoLevelsAPI.setMultipliers(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
	}

	@Override
	public void onDisable() {
		AlonsoLevelsAPI.setMultipliers(null);
	}
}
