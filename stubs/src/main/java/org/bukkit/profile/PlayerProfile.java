// Stand-in for the Bukkit API (org.bukkit.profile.PlayerProfile): a game profile with its skin.
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile extends Cloneable {
	UUID getUniqueId();

	String getName();

	PlayerTextures getTextures();

	void setTextures(PlayerTextures textures);

	PlayerProfile clone();
}
