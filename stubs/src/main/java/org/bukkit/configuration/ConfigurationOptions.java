// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationOptions).
package org.bukkit.configuration;

/**
 * Lacks Bukkit's pathSeparator option; paths here always split at dots.
 */
public class ConfigurationOptions {
	private final Configuration configuration;
	private boolean copyDefaults = false;

	protected ConfigurationOptions(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration configuration() {
		return configuration;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public ConfigurationOptions copyDefaults(boolean value) {
		this.copyDefaults = value;
		return this;
	}
}
