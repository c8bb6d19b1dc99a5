// Stand-in for the Bukkit API (org.bukkit.material.Sign): the legacy sign data of servers older
// than 1.13.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

@Deprecated
public class Sign extends MaterialData {
	public Sign(Material type) {
		super(type);
	}

	/**
	 * Always DOWN, as for a standing sign; Bukkit reads a wall sign's face from its data.
	 */
	public BlockFace getAttachedFace() {
		return BlockFace.DOWN;
	}
}
