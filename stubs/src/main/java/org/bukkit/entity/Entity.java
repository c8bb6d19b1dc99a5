// Stand-in for the Bukkit API (org.bukkit.entity.Entity).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	UUID getUniqueId();

	void setFallDistance(float distance);

	void setFireTicks(int ticks);

	void remove();

	boolean isDead();
}
