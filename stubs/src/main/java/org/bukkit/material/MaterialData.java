// Stand-in for the Bukkit API (org.bukkit.material.MaterialData): the legacy data of a block, read
// only on servers older than 1.13.
package org.bukkit.material;

import org.bukkit.Material;

@Deprecated
public class MaterialData implements Cloneable {
	/**
	 * The type is dropped, unlike Bukkit, which keeps it for getItemType.
	 */
	@Deprecated
	public MaterialData(Material type) {
	}
}
