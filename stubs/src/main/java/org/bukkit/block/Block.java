// Stand-in for the Bukkit API (org.bukkit.block.Block).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
	Block getRelative(BlockFace face);

	Material getType();

	void setType(Material type);

	BlockData getBlockData();

	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	BlockState getState();
}
