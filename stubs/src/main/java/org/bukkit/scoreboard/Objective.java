// Stand-in for the Bukkit API (org.bukkit.scoreboard.Objective).
package org.bukkit.scoreboard;

public interface Objective {
	String getName() throws IllegalStateException;

	String getDisplayName() throws IllegalStateException;

	void setDisplayName(String displayName) throws IllegalStateException, IllegalArgumentException;

	Scoreboard getScoreboard();

	void unregister() throws IllegalStateException;

	void setDisplaySlot(DisplaySlot slot) throws IllegalStateException;

	Score getScore(String entry) throws IllegalArgumentException, IllegalStateException;
}
