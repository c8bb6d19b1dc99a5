// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationSection).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	boolean contains(String path);

	boolean isSet(String path);

	String getCurrentPath();

	String getName();

	Configuration getRoot();

	Object get(String path);

	Object get(String path, Object def);

	void set(String path, Object value);

	ConfigurationSection createSection(String path);

	String getString(String path);

	String getString(String path, String def);

	int getInt(String path);

	int getInt(String path, int def);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	double getDouble(String path);

	double getDouble(String path, double def);

	long getLong(String path);

	long getLong(String path, long def);

	List<?> getList(String path);

	List<String> getStringList(String path);

	ItemStack getItemStack(String path);

	Location getLocation(String path);

	ConfigurationSection getConfigurationSection(String path);

	void addDefault(String path, Object value);
}
