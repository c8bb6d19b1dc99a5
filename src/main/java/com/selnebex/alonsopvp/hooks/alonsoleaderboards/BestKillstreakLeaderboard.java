/*
 * Registers a best-killstreak leaderboard with the leaderboards library, building its sign lines
 * and placeholder texts from the plugin config. The constructor passes the score map, descending
 * order, colorized messages and two timing values to the superclass, then schedules the inherited
 * register() call for later. The library calls playEffect with a location, and it plays spawner
 * flames there when the config allows it.
 */
package com.selnebex.alonsopvp.hooks.alonsoleaderboards;

import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;
import com.selnebex.alonsoleaderboards.enums.OrderType;
import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

public class BestKillstreakLeaderboard extends LeaderboardExpansion {

	private AlonsoPvP plugin;
	private boolean playFlames;

	/**
	 * The raw HashMap cast lets a map holding any Number subtype be passed as is. First-delay is
	 * passed plus one, so the default of 3 becomes 4, and Interval defaults to 10.
	 */
	public BestKillstreakLeaderboard(@Nonnull AlonsoPvP plugin, @Nonnull HashMap<String, ? extends Number> data) {
		super(plugin, "apvp-bkillstreak", (HashMap) data, OrderType.DESCENDING,
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Best-killstreak.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Best-killstreak.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Best-killstreak.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Best-killstreak.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Best-killstreak.No-name")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Best-killstreak.No-score")),
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.First-delay", 3)+1,
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.Interval", 10));
		this.plugin = plugin;
		// This flag is read once here, so a later change to Play-flames only applies to a newly
		// built instance.
		this.playFlames = plugin.getFiles().getConfig().get().getBoolean("Options.Leaderboards.Play-flames", true);
		// The task runs 12L*20L = 240 ticks (12 seconds at 20 ticks per second) after
		// construction. The other leaderboards use 3, 6 and 9 seconds, so when all four are built
		// together this one registers last.
		new BukkitRunnable() {
			@Override
			public void run() {
				register();
			}
		}.runTaskLater(plugin, 12L*20L);
	}

	@Override
	public void playEffect(Location location) {
		if(playFlames) location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 25);
	}
	
}
