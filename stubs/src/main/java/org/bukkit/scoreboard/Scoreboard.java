// Stand-in for the Bukkit API (org.bukkit.scoreboard.Scoreboard).
package org.bukkit.scoreboard;

public interface Scoreboard {
	Objective registerNewObjective(String name, Criteria criteria, String displayName) throws IllegalArgumentException;

	Objective getObjective(String name) throws IllegalArgumentException;

	Objective getObjective(DisplaySlot slot) throws IllegalArgumentException;

	void resetScores(String entry) throws IllegalArgumentException;
}
