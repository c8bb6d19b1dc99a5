// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): the tree read from
// and written to YAML through SnakeYAML, serialisable objects as maps with a "==" key.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		// Here copyDefaults writes missing default values into this configuration itself; Bukkit's
		// save leaves the section unchanged and takes the defaults in through getValues instead.
		if (options().copyDefaults() && getDefaults() != null) {
			for (Map.Entry<String, Object> entry : getDefaults().getValues(true).entrySet()) {
				if (!(entry.getValue() instanceof ConfigurationSection) && !isSet(entry.getKey())) set(entry.getKey(), entry.getValue());
			}
		}
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setIndent(2);
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dumperOptions.setWidth(1000);
		Object data = represent(this);
		String dump = new Yaml(dumperOptions).dump(data);
		if (dump.equals("{}\n")) dump = "";
		String header = options().header();
		StringBuilder builder = new StringBuilder();
		if (header != null) for (String line : header.split("\n")) builder.append("# ").append(line).append('\n');
		return builder.append(dump).toString();
	}

	private static Object represent(Object value) {
		if (value instanceof ConfigurationSection) {
			Map<String, Object> result = new LinkedHashMap<>();
			for (Map.Entry<String, Object> entry : ((ConfigurationSection) value).getValues(false).entrySet()) result.put(entry.getKey(), represent(entry.getValue()));
			return result;
		}
		if (value instanceof ConfigurationSerializable) {
			Map<String, Object> result = new LinkedHashMap<>();
			result.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(((ConfigurationSerializable) value).getClass()));
			for (Map.Entry<String, Object> entry : ((ConfigurationSerializable) value).serialize().entrySet()) result.put(entry.getKey(), represent(entry.getValue()));
			return result;
		}
		if (value instanceof Map) {
			Map<Object, Object> result = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) result.put(entry.getKey(), represent(entry.getValue()));
			return result;
		}
		if (value instanceof Iterable && !(value instanceof String)) {
			List<Object> result = new ArrayList<>();
			for (Object element : (Iterable<?>) value) result.add(represent(element));
			return result;
		}
		if (value instanceof Object[]) {
			List<Object> result = new ArrayList<>();
			for (Object element : (Object[]) value) result.add(represent(element));
			return result;
		}
		if (value instanceof Enum) return ((Enum<?>) value).name();
		return value;
	}

	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object input;
		try {
			LoaderOptions loaderOptions = new LoaderOptions();
			loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
			input = new Yaml(loaderOptions).load(contents);
		} catch (YAMLException exception) {
			throw new InvalidConfigurationException(exception.getMessage(), exception);
		} catch (ClassCastException exception) {
			throw new InvalidConfigurationException("Top level is not a Map.");
		}
		// An empty document returns before the clear and keeps the old values, whereas Bukkit
		// clears the section either way; Bukkit also reads a leading comment block back as the
		// header, which this stub never does.
		if (input == null) return;
		if (!(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
		map.clear();
		convertMapsToSections((Map<?, ?>) input, this);
	}

	private static void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
		for (Map.Entry<?, ?> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			Object value = construct(entry.getValue());
			if (value instanceof Map) {
				convertMapsToSections((Map<?, ?>) value, section.createSection(key));
			} else {
				section.set(key, value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Object construct(Object value) {
		if (value instanceof Map) {
			Map<String, Object> result = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) result.put(String.valueOf(entry.getKey()), construct(entry.getValue()));
			if (result.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
				try {
					return ConfigurationSerialization.deserializeObject(result);
				} catch (IllegalArgumentException exception) {
					throw new YAMLException("Could not deserialize object", exception);
				}
			}
			return result;
		}
		if (value instanceof List) {
			List<Object> result = new ArrayList<>();
			for (Object element : (List<Object>) value) result.add(construct(element));
			return result;
		}
		return value;
	}

	@Override
	public YamlConfigurationOptions options() {
		if (options == null) options = new YamlConfigurationOptions(this);
		return (YamlConfigurationOptions) options;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (java.io.FileNotFoundException ignored) {
		} catch (Exception exception) {
			Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, exception);
		}
		return config;
	}
}
