// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType, an abstract class in 1.20).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PotionEffectType {
	private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

	public static final PotionEffectType SPEED = register("SPEED");
	public static final PotionEffectType SLOW = register("SLOW");
	public static final PotionEffectType INCREASE_DAMAGE = register("INCREASE_DAMAGE");
	public static final PotionEffectType JUMP = register("JUMP");
	public static final PotionEffectType REGENERATION = register("REGENERATION");
	public static final PotionEffectType DAMAGE_RESISTANCE = register("DAMAGE_RESISTANCE");
	public static final PotionEffectType FIRE_RESISTANCE = register("FIRE_RESISTANCE");
	public static final PotionEffectType INVISIBILITY = register("INVISIBILITY");
	public static final PotionEffectType BLINDNESS = register("BLINDNESS");
	public static final PotionEffectType NIGHT_VISION = register("NIGHT_VISION");
	public static final PotionEffectType ABSORPTION = register("ABSORPTION");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	private static PotionEffectType register(String name) {
		PotionEffectType type = new PotionEffectType(name) {
		};
		BY_NAME.put(name, type);
		return type;
	}

	public String getName() {
		return name;
	}

	public static PotionEffectType getByName(String name) {
		// A null name gives null here, while Bukkit throws IllegalArgumentException.
		return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
	}

	public static PotionEffectType[] values() {
		return BY_NAME.values().toArray(new PotionEffectType[0]);
	}

	@Override
	public String toString() {
		return "PotionEffectType[" + name + "]";
	}
}
