// Stand-in for VaultMultipliers' API (com.selnebex.vaultmultipliers.multipliers.Multipliers): each player's additional multiplier.
package com.selnebex.vaultmultipliers.multipliers;

import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;

public class Multipliers {
	private final ConfigurationSection config;

	public Multipliers(ConfigurationSection config) {
		this.config = config;
	}

	/** Multipliers.<uuid> of the plug-in's config.yml, else 0 (no extra). */
	public double getAdditionalMultiplier(UUID uuid) {
		return config.getDouble("Multipliers." + uuid, 0);
	}
}
