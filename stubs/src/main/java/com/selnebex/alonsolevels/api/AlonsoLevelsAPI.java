// Stand-in for AlonsoLevels' API (com.selnebex.alonsolevels.api.AlonsoLevelsAPI): each player's coin multiplier.
package com.selnebex.alonsolevels.api;

import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;

public final class AlonsoLevelsAPI {
	private static volatile ConfigurationSection multipliers;

	private AlonsoLevelsAPI() {
	}

	/** Set by the plug-in: its config.yml while enabled, null otherwise. */
	public static void setMultipliers(ConfigurationSection config) {
		multipliers = config;
	}

	/** Multipliers.<uuid> of the plug-in's config.yml, else 1 (coins unchanged). */
	public static double getCoinMultiplier(UUID uuid) {
		ConfigurationSection config = multipliers;
		return config == null ? 1 : config.getDouble("Multipliers." + uuid, 1);
	}

	public static double getAdditionalCoinMultiplier(UUID uuid) {
		return getCoinMultiplier(uuid) - 1;
	}
}
