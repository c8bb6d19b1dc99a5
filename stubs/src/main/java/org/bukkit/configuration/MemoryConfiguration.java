// Stand-in for the Bukkit API (org.bukkit.configuration.MemoryConfiguration).
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
	protected Configuration defaults;
	protected ConfigurationOptions options;

	public MemoryConfiguration() {
	}

	@Override
	public void addDefault(String path, Object value) {
		if (defaults == null) defaults = new MemoryConfiguration();
		defaults.set(path, value);
	}

	@Override
	public Configuration getDefaults() {
		return defaults;
	}

	@Override
	public ConfigurationOptions options() {
		if (options == null) options = new ConfigurationOptions(this);
		return options;
	}
}
