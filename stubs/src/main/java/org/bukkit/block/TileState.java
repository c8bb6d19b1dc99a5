// Stand-in for the Bukkit API (org.bukkit.block.TileState).
package org.bukkit.block;

public interface TileState extends BlockState {
}
