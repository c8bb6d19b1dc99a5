package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.utils.LocalUtils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's YAML files in its data folder. Each one is copied from the jar the first time it
 * is missing, then loaded.
 */
public class FileManager {

	/**
	 * All five files are loaded in the constructor, in the order they are listed.
	 */
	private final Configuration config, arenas, kits, shop, leaderboard;

	public FileManager(JavaPlugin plugin) {
		config = new Configuration(plugin, "config.yml");
		arenas = new Configuration(plugin, "arenas.yml");
		kits = new Configuration(plugin, "kits.yml");
		shop = new Configuration(plugin, "shop.yml");
		leaderboard = new Configuration(plugin, "leaderboard.yml");
	}

	public Configuration getConfig() {
		return config;
	}

	public Configuration getArenas() {
		return arenas;
	}

	public Configuration getKits() {
		return kits;
	}

	public Configuration getShop() {
		return shop;
	}

	public Configuration getLeaderboard() {
		return leaderboard;
	}

	public static class Configuration {
		private final JavaPlugin plugin;
		private final String fileName;
		private final File file;
		private FileConfiguration configuration;

		public Configuration(JavaPlugin plugin, String fileName) {
			this.plugin = plugin;
			this.fileName = fileName;
			// The path is fixed here, and reload and save always use this file.
			this.file = new File(plugin.getDataFolder(), fileName);
			reload();
		}

		/**
		 * The loaded contents. Changes stay in memory until save is called.
		 */
		public FileConfiguration get() {
			return configuration;
		}

		public void save() {
			try {
				configuration.save(file);
			} catch (IOException exception) {
				// A failed save is logged, not thrown. The values in memory are kept.
				LocalUtils.loge("Couldn't save " + fileName + ": " + exception.getMessage());
			}
		}

		/**
		 * Rereads the file, putting the jar's default back first if it was deleted. Unsaved
		 * changes are lost.
		 */
		public void reload() {
			if(!file.exists()) {
				try {
					// With false, an existing file is never overwritten.
					plugin.saveResource(fileName, false);
					LocalUtils.logp("Created default " + fileName + "!");
				} catch (IllegalArgumentException exception) {
					LocalUtils.loge("Default " + fileName + " is missing from the jar: " + exception.getMessage());
				}
			}
			configuration = YamlConfiguration.loadConfiguration(file);
		}

		public String getFileName() {
			return fileName;
		}
	}
}
