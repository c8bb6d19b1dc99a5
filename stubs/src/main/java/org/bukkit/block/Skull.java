// Stand-in for the Bukkit API (org.bukkit.block.Skull).
package org.bukkit.block;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public interface Skull extends TileState {
	boolean hasOwner();

	@Deprecated
	String getOwner();

	@Deprecated
	boolean setOwner(String name);

	OfflinePlayer getOwningPlayer();

	void setOwningPlayer(OfflinePlayer player);

	PlayerProfile getOwnerProfile();

	void setOwnerProfile(PlayerProfile profile);
}
