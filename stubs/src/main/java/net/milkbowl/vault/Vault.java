// Stand-in for the Vault plug-in (net.milkbowl.vault.Vault): registers an in-memory Economy provider on enable.
package net.milkbowl.vault;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import net.milkbowl.vault.economy.Economy;

public class Vault extends JavaPlugin {

	public Vault(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		// Starting balances come from Balances.<player name> in this plug-in's config.yml, if any.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy(config), this, ServicePriority.Normal);
	}
}
