// Stand-in for AlonsoLeaderboards' API (com.selnebex.alonsoleaderboards.api.LeaderboardExpansion): a leaderboard over a plug-in's score map, ranked on a timer and printed to the console.
package com.selnebex.alonsoleaderboards.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import com.selnebex.alonsoleaderboards.AlonsoLeaderboards;
import com.selnebex.alonsoleaderboards.enums.OrderType;

public abstract class LeaderboardExpansion {
	/** Ranks shown, as a board of ten places. */
	private static final int RANKS = 10;
	private static final long TICKS_PER_MINUTE = 1200L;
	private final JavaPlugin plugin;
	private final String identifier;
	private final HashMap<String, Number> data;
	private final OrderType order;
	private final String placeholderRank, placeholderNone, noName, noScore;
	private final int firstDelay, interval;
	private boolean registered = false;

	// The sign lines are what the real plug-in writes on its signs; this stand-in prints to the console only.
	public LeaderboardExpansion(JavaPlugin plugin, String identifier, HashMap<String, Number> data, OrderType order,
			List<String> signRankLines, List<String> signNoneLines, String placeholderRank, String placeholderNone,
			String noName, String noScore, int firstDelay, int interval) {
		this.plugin = plugin;
		this.identifier = identifier;
		this.data = data;
		this.order = order;
		this.placeholderRank = placeholderRank;
		this.placeholderNone = placeholderNone;
		this.noName = noName;
		this.noScore = noScore;
		this.firstDelay = firstDelay;
		this.interval = interval;
	}

	/** Starts ranking: after firstDelay minutes, then every interval minutes. False when AlonsoLeaderboards is off, or the identifier is taken. */
	public boolean register() {
		AlonsoLeaderboards owner = AlonsoLeaderboards.getInstance();
		if (registered || owner == null || !owner.addLeaderboard(identifier, this)) return false;
		registered = true;
		Bukkit.getScheduler().runTaskTimer(owner, this::rank, Math.max(0, firstDelay) * TICKS_PER_MINUTE,
				Math.max(1, interval) * TICKS_PER_MINUTE);
		return true;
	}

	/** Plays at a leaderboard's place when it changes; nothing by default. */
	public void playEffect(Location location) {
	}

	private void rank() {
		if (!plugin.isEnabled()) return;
		Comparator<Map.Entry<String, Number>> byScore = Comparator.comparing(
				(Map.Entry<String, Number> entry) -> entry.getValue() == null ? null : entry.getValue().doubleValue(),
				Comparator.nullsLast(order == OrderType.ASCENDING ? Comparator.<Double>naturalOrder() : Comparator.<Double>reverseOrder()));
		List<Map.Entry<String, Number>> ranking = new ArrayList<>(data.entrySet());
		ranking.sort(byScore.thenComparing(Map.Entry::getKey, Comparator.nullsLast(Comparator.<String>naturalOrder())));
		for (int rank = 1; rank <= RANKS; rank++) {
			if (rank > ranking.size()) {
				print(placeholderNone, rank, null, null);
				break;
			}
			Map.Entry<String, Number> entry = ranking.get(rank - 1);
			String name = entry.getKey() == null || entry.getKey().isEmpty() ? noName : entry.getKey();
			String score = entry.getValue() == null ? noScore : String.valueOf(entry.getValue());
			print(placeholderRank, rank, name, score);
		}
	}

	private void print(String text, int rank, String name, String score) {
		if (text == null) return;
		text = text.replace("{RANK}", String.valueOf(rank));
		if (name != null) text = text.replace("{PLAYER}", name);
		if (score != null) text = text.replace("{SCORE}", score);
		Bukkit.getConsoleSender().sendMessage("[AlonsoLeaderboards] " + identifier + " " + text);
	}
}
