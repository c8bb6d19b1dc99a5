// Stand-in for the PlaceholderAPI plug-in (me.clip.placeholderapi.PlaceholderAPIPlugin): holds the registered expansions.
package me.clip.placeholderapi;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class PlaceholderAPIPlugin extends JavaPlugin {
	private static final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();
	private static PlaceholderAPIPlugin instance;

	public PlaceholderAPIPlugin(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		instance = this;
	}

	@Override
	public void onDisable() {
		expansions.clear();
		instance = null;
	}

	/** Registers an expansion while this plug-in is enabled; a later one replaces an earlier one of the same identifier. */
	public static boolean register(PlaceholderExpansion expansion) {
		String identifier = expansion.getIdentifier();
		if (instance == null || !instance.isEnabled() || identifier == null || identifier.isEmpty()) return false;
		expansions.put(identifier.toLowerCase(Locale.ROOT), expansion);
		instance.getLogger().info("Successfully registered expansion: " + identifier + " [" + expansion.getVersion() + "]");
		return true;
	}

	/** The expansion registered under this identifier, whatever its case, or null. */
	public static PlaceholderExpansion getExpansion(String identifier) {
		return identifier == null ? null : expansions.get(identifier.toLowerCase(Locale.ROOT));
	}
}
