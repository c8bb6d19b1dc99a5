// Stand-in for the Bukkit API (org.bukkit.block.Skull).
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public interface Skull extends TileState {
	boolean hasOwner();

	@Deprecated
	boolean setOwner(String name);

	void setOwningPlayer(OfflinePlayer player);

	void setOwnerProfile(PlayerProfile profile);
}
