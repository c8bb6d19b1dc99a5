// Stand-in for the Bukkit API (org.bukkit.Effect): the effects the plug-in plays.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES;
}
