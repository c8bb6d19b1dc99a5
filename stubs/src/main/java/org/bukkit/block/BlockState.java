// Stand-in for the Bukkit API (org.bukkit.block.BlockState): a copy of a block that update() writes
// back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Block getBlock();

	MaterialData getData();

	BlockData getBlockData();

	Material getType();

	Location getLocation();

	boolean update();

	boolean update(boolean force);
}
