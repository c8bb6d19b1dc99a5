// Stand-in server: scoreboards with their objectives and scores; `show` prints a player's sidebar.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandinScoreboard implements Scoreboard {
	private final Map<String, StandinObjective> objectives = new LinkedHashMap<>();

	static class Manager implements ScoreboardManager {
		private final StandinScoreboard main = new StandinScoreboard();

		@Override
		public Scoreboard getMainScoreboard() {
			return main;
		}

		@Override
		public Scoreboard getNewScoreboard() {
			return new StandinScoreboard();
		}
	}

	class StandinObjective implements Objective {
		private final String name;
		private String displayName;
		private DisplaySlot slot;
		final Map<String, Integer> scores = new LinkedHashMap<>();
		private boolean registered = true;

		StandinObjective(String name, String displayName) {
			this.name = name;
			this.displayName = displayName;
		}

		private void check() {
			if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
		}

		@Override
		public String getName() {
			check();
			return name;
		}

		@Override
		public String getDisplayName() {
			check();
			return displayName;
		}

		@Override
		public void setDisplayName(String displayName) {
			check();
			this.displayName = displayName;
		}

		@Override
		public Scoreboard getScoreboard() {
			return registered ? StandinScoreboard.this : null;
		}

		@Override
		public void unregister() {
			check();
			registered = false;
			objectives.remove(name);
		}

		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			check();
			if (slot != null) {
				for (StandinObjective other : objectives.values()) {
					if (other.slot == slot) other.slot = null;
				}
			}
			this.slot = slot;
		}

		@Override
		public Score getScore(String entry) {
			check();
			return new Score() {
				@Override
				public String getEntry() {
					return entry;
				}

				@Override
				public Objective getObjective() {
					return StandinObjective.this;
				}

				@Override
				public int getScore() {
					return scores.getOrDefault(entry, 0);
				}

				@Override
				public void setScore(int score) {
					check();
					scores.put(entry, score);
				}
			};
		}
	}

	@Override
	public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		StandinObjective objective = new StandinObjective(name, displayName);
		objectives.put(name, objective);
		return objective;
	}

	@Override
	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	@Override
	public Objective getObjective(DisplaySlot slot) {
		for (StandinObjective objective : objectives.values()) {
			if (objective.slot == slot) return objective;
		}
		return null;
	}

	@Override
	public void resetScores(String entry) {
		for (StandinObjective objective : objectives.values()) objective.scores.remove(entry);
	}

	/**
	 * The sidebar as a player reads it: the title, then the entries from the highest score down.
	 * Minecraft draws no sidebar, not even its title, while the objective has no scores.
	 */
	List<String> sidebar() {
		List<String> lines = new ArrayList<>();
		StandinObjective objective = (StandinObjective) getObjective(DisplaySlot.SIDEBAR);
		if (objective == null || objective.scores.isEmpty()) return lines;
		lines.add(objective.displayName);
		objective.scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(entry -> lines.add(entry.getKey()));
		return lines;
	}
}
