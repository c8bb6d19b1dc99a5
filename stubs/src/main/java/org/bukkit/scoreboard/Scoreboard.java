// Stand-in for the Bukkit API (org.bukkit.scoreboard.Scoreboard).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
	Objective registerNewObjective(String name, Criteria criteria, String displayName) throws IllegalArgumentException;

	Objective getObjective(String name) throws IllegalArgumentException;

	Objective getObjective(DisplaySlot slot) throws IllegalArgumentException;

	Set<String> getEntries();

	void resetScores(String entry) throws IllegalArgumentException;
}
