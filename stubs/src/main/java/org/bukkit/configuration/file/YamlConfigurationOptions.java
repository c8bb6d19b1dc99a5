// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfigurationOptions).
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

/**
 * Lacks Bukkit's indent option; saving here always indents by two spaces.
 */
public class YamlConfigurationOptions extends ConfigurationOptions {
	private String header = null;

	protected YamlConfigurationOptions(YamlConfiguration configuration) {
		super(configuration);
	}

	@Override
	public YamlConfiguration configuration() {
		return (YamlConfiguration) super.configuration();
	}

	@Override
	public YamlConfigurationOptions copyDefaults(boolean value) {
		super.copyDefaults(value);
		return this;
	}

	public String header() {
		return header;
	}

	public YamlConfigurationOptions header(String value) {
		this.header = value;
		return this;
	}
}
