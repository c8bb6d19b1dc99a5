package com.selnebex.alonsopvp.libraries.fastboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/**
 * One player's sidebar, on a scoreboard of its own, through the Bukkit scoreboard API.
 */
public class FastBoard {

	/**
	 * Appended to each line so that equal lines stay separate entries. They sit at the end of the
	 * line and so are never seen. A sidebar shows at most 15 lines.
	 */
	private static final ChatColor[] SUFFIXES = {
			ChatColor.BLACK, ChatColor.DARK_BLUE, ChatColor.DARK_GREEN, ChatColor.DARK_AQUA, ChatColor.DARK_RED,
			ChatColor.DARK_PURPLE, ChatColor.GOLD, ChatColor.GRAY, ChatColor.DARK_GRAY, ChatColor.BLUE,
			ChatColor.GREEN, ChatColor.AQUA, ChatColor.RED, ChatColor.LIGHT_PURPLE, ChatColor.YELLOW };

	private final Player player;
	private final Scoreboard scoreboard;
	private final Objective objective;
	private List<String> entries = new ArrayList<>();
	private boolean deleted = false;

	/**
	 * Shows an empty sidebar to the player at once.
	 */
	public FastBoard(Player player) {
		this.player = player;
		// Each player gets a new scoreboard, so one player's lines never appear on another's
		// sidebar.
		this.scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		this.objective = scoreboard.registerNewObjective("alonsopvp", Criteria.DUMMY, "AlonsoPvP");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		player.setScoreboard(scoreboard);
	}

	public void updateTitle(String title) {
		if(deleted) return;
		objective.setDisplayName(title == null ? "" : title);
	}

	/**
	 * The first line is shown on top: it gets the highest score, the line count. Entries that are
	 * gone are reset, so no old line stays behind.
	 */
	public void updateLines(Collection<String> lines) {
		if(deleted) return;
		List<String> newEntries = new ArrayList<>();
		for(String line : lines) {
			// Lines past the fifteenth are dropped, because each line needs a suffix of its own.
			if(newEntries.size() >= SUFFIXES.length) break;
			// A null line becomes empty. The suffix follows the position, so the first line ends
			// in BLACK and the fifteenth in YELLOW.
			newEntries.add((line == null ? "" : line) + SUFFIXES[newEntries.size()]);
		}
		for(String oldEntry : entries) {
			// Only entries missing from the new list are reset. Lines that stay are given a new
			// score below.
			if(!newEntries.contains(oldEntry)) scoreboard.resetScores(oldEntry);
		}
		for(int i = 0; i < newEntries.size(); i++) {
			// Three lines get scores 3, 2 and 1.
			objective.getScore(newEntries.get(i)).setScore(newEntries.size() - i);
		}
		entries = newEntries;
	}

	/**
	 * Puts the board on the player again, for example after another plugin replaced it.
	 */
	public void send() {
		if(deleted) return;
		player.setScoreboard(scoreboard);
	}

	/**
	 * Removes the sidebar and gives the player back the server's main scoreboard. Calling it again
	 * does nothing.
	 */
	public void delete() {
		if(deleted) return;
		// This is set before the calls below, so every other method does nothing from here on,
		// even if one of those calls throws.
		deleted = true;
		// The objective may already be unregistered, and that case is ignored.
		try {
			objective.unregister();
		} catch (IllegalStateException ignored) {}
		player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
	}

	public boolean isDeleted() {
		return deleted;
	}
}
