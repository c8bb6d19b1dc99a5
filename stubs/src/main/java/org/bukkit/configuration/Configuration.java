// Stand-in for the Bukkit API (org.bukkit.configuration.Configuration).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
	@Override
	void addDefault(String path, Object value);

	Configuration getDefaults();

	ConfigurationOptions options();
}
