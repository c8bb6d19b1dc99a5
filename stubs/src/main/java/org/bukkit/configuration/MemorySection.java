// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): a tree of values addressed
// by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<>();
	private final Configuration root;
	private final String path;
	private final String fullPath;

	protected MemorySection() {
		if (!(this instanceof Configuration)) throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
		this.path = "";
		this.fullPath = "";
		this.root = (Configuration) this;
	}

	protected MemorySection(ConfigurationSection parent, String path) {
		this.path = path;
		this.root = parent.getRoot();
		this.fullPath = parent.getCurrentPath().isEmpty() ? path : parent.getCurrentPath() + "." + path;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(getValues(deep).keySet());
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		// Only this section's own entries are gathered; Bukkit's getKeys and getValues also take
		// in the default section's entries when copyDefaults is on.
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			result.put(entry.getKey(), entry.getValue());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (Map.Entry<String, Object> inner : ((ConfigurationSection) entry.getValue()).getValues(true).entrySet()) {
					result.put(entry.getKey() + "." + inner.getKey(), inner.getValue());
				}
			}
		}
		return result;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public boolean isSet(String path) {
		// Bukkit's isSet falls back to contains, which counts defaults, when copyDefaults is on;
		// this stub ignores defaults in every case.
		return get(path, null) != null;
	}

	@Override
	public String getCurrentPath() {
		return fullPath;
	}

	@Override
	public String getName() {
		return path;
	}

	@Override
	public Configuration getRoot() {
		return root;
	}

	@Override
	public void addDefault(String path, Object value) {
		root.addDefault(fullPath.isEmpty() ? path : fullPath + "." + path, value);
	}

	@Override
	public Object get(String path) {
		return get(path, getDefault(path));
	}

	private Object getDefault(String path) {
		Configuration defaults = root.getDefaults();
		return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
	}

	@Override
	public Object get(String path, Object def) {
		if (path.isEmpty()) return this;
		int dot = path.indexOf('.');
		if (dot < 0) {
			Object value = map.get(path);
			return value == null ? def : value;
		}
		Object section = map.get(path.substring(0, dot));
		return section instanceof ConfigurationSection ? ((ConfigurationSection) section).get(path.substring(dot + 1), def) : def;
	}

	@Override
	public void set(String path, Object value) {
		// Bukkit rejects an empty path in set and createSection with IllegalArgumentException,
		// while here an empty path is stored as a key of its own.
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			ConfigurationSection section = getConfigurationSection(key);
			if (section == null) {
				if (value == null) return;
				section = createSection(key);
			}
			section.set(path.substring(dot + 1), value);
			return;
		}
		if (value == null) map.remove(path);
		else map.put(path, value);
	}

	@Override
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			ConfigurationSection section = getConfigurationSection(key);
			if (section == null) section = createSection(key);
			return section.createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(this, path);
		map.put(path, section);
		return section;
	}

	@Override
	public String getString(String path) {
		Object def = getDefault(path);
		return getString(path, def != null ? def.toString() : null);
	}

	@Override
	public String getString(String path, String def) {
		Object value = get(path, def);
		return value != null && !(value instanceof ConfigurationSection) ? value.toString() : def;
	}

	@Override
	public int getInt(String path) {
		// Bukkit's one-argument getInt, getBoolean, getDouble and getLong fall back to a stored
		// default of the right type; these pass a fixed zero or false, so defaults are never read.
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, def);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, 0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).doubleValue() : def;
	}

	@Override
	public long getLong(String path) {
		return getLong(path, 0);
	}

	@Override
	public long getLong(String path, long def) {
		Object value = get(path, def);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	@Override
	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	@Override
	public List<String> getStringList(String path) {
		List<?> list = getList(path);
		List<String> result = new ArrayList<>();
		if (list == null) return result;
		for (Object object : list) {
			if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character) {
				result.add(String.valueOf(object));
			}
		}
		return result;
	}

	@Override
	public ItemStack getItemStack(String path) {
		Object value = get(path);
		return value instanceof ItemStack ? (ItemStack) value : null;
	}

	@Override
	public Location getLocation(String path) {
		Object value = get(path);
		return value instanceof Location ? (Location) value : null;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path, null);
		if (value != null) return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
		value = get(path, getDefault(path));
		return value instanceof ConfigurationSection ? createSection(path) : null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + fullPath + "']";
	}
}
