// Stand-in for the Bukkit API (org.bukkit.entity.Player).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity, OfflinePlayer {
	@Override
	String getName();

	String getDisplayName();

	boolean performCommand(String command);

	void playSound(Location location, Sound sound, float volume, float pitch);

	int getFoodLevel();

	void setFoodLevel(int value);

	void setSaturation(float value);

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);

	Spigot spigot();

	class Spigot {
		public void respawn() {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			throw new UnsupportedOperationException("Not supported yet.");
		}
	}
}
