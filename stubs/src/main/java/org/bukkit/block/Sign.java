// Stand-in for the Bukkit API (org.bukkit.block.Sign).
package org.bukkit.block;

public interface Sign extends TileState {
	@Deprecated
	String getLine(int index) throws IndexOutOfBoundsException;

	@Deprecated
	void setLine(int index, String line) throws IndexOutOfBoundsException;
}
