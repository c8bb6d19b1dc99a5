// Stand-in for the Bukkit API (org.bukkit.configuration.serialization.ConfigurationSerialization):
// turns a map with a "==" type key back into its object.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSerialization {
	public static final String SERIALIZED_TYPE_KEY = "==";
	private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<>();

	static {
		// Only ItemStack and Location are registered here; Bukkit's list also covers types such as
		// Vector, Color and PotionEffect.
		registerClass(ItemStack.class);
		registerClass(Location.class);
	}

	protected ConfigurationSerialization() {
	}

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
		registerClass(clazz, getAlias(clazz));
	}

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
		aliases.put(alias, clazz);
	}

	public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
		for (Map.Entry<String, Class<? extends ConfigurationSerializable>> entry : aliases.entrySet()) {
			if (entry.getValue() == clazz && !entry.getKey().equals(clazz.getName())) return entry.getKey();
		}
		return clazz.getName();
	}

	public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) {
		return aliases.get(alias);
	}

	public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
		Object alias = args.get(SERIALIZED_TYPE_KEY);
		Class<? extends ConfigurationSerializable> clazz = alias == null ? null : getClassByAlias(alias.toString());
		if (clazz == null) throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
		try {
			// Only a deserialize(Map) method is tried; Bukkit also tries valueOf(Map) and a
			// constructor taking a Map.
			Method method = clazz.getDeclaredMethod("deserialize", Map.class);
			method.setAccessible(true);
			return (ConfigurationSerializable) method.invoke(null, args);
		} catch (ReflectiveOperationException exception) {
			Logger.getLogger(ConfigurationSerialization.class.getName()).log(Level.SEVERE, "Could not call method 'deserialize' of " + clazz + " for deserialization", exception.getCause() == null ? exception : exception.getCause());
			return null;
		}
	}
}
