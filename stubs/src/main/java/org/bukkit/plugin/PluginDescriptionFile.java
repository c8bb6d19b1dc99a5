// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;
	private List<String> softDepend = new ArrayList<>();
	private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		try {
			Map<String, Object> map = (Map<String, Object>) new Yaml().load(stream);
			// Keeps the name as written, while Bukkit rejects names with characters other than
			// letters, digits, spaces, underscores, dots and hyphens, then turns each space into
			// an underscore.
			name = String.valueOf(map.get("name"));
			main = String.valueOf(map.get("main"));
			version = String.valueOf(map.get("version"));
			if (map.get("softdepend") instanceof List) softDepend = new ArrayList<>((List<String>) map.get("softdepend"));
			if (map.get("commands") instanceof Map) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("commands")).entrySet()) {
					commands.put(entry.getKey(), entry.getValue() instanceof Map ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<>());
				}
			}
		} catch (RuntimeException exception) {
			throw new InvalidDescriptionException(exception, "Invalid plugin.yml");
		}
		if (map_missing(name) || map_missing(main) || map_missing(version)) throw new InvalidDescriptionException("name, main and version are required");
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
	}

	private static boolean map_missing(String value) {
		return value == null || value.equals("null");
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getSoftDepend() {
		return Collections.unmodifiableList(softDepend);
	}

	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
