// Stand-in for the Bukkit API (org.bukkit.material.MaterialData): the legacy data of a block, read
// only on servers older than 1.13.
package org.bukkit.material;

import org.bukkit.Material;

@Deprecated
public class MaterialData implements Cloneable {
	private final Material type;

	@Deprecated
	public MaterialData(Material type) {
		this.type = type;
	}

	public Material getItemType() {
		return type;
	}
}
