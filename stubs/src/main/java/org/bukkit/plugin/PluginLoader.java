// Stand-in for the Bukkit API (org.bukkit.plugin.PluginLoader).
package org.bukkit.plugin;

import java.io.File;

public interface PluginLoader {
	Plugin loadPlugin(File file) throws InvalidPluginException;

	PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException;

	void enablePlugin(Plugin plugin);

	void disablePlugin(Plugin plugin);
}
