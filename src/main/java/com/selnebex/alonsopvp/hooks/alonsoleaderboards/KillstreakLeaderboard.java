/*
 * Registers a current-killstreak leaderboard with the leaderboards library, with its sign and
 * placeholder texts taken from the Killstreak config keys and colorized. The superclass receives
 * the score map, descending order and the two timing options. register() is called later from a
 * scheduled task, and playEffect answers the library's callback by showing spawner flames when
 * enabled.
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

public class KillstreakLeaderboard extends LeaderboardExpansion {

	private AlonsoPvP plugin;
	private boolean playFlames;

	/**
	 * One is added to First-delay, so the default of 3 is passed as 4. Interval falls back to 10.
	 */
	public KillstreakLeaderboard(@Nonnull AlonsoPvP plugin, @Nonnull HashMap<String, ? extends Number> data) {
		super(plugin, "apvp-killstreak", (HashMap) data, OrderType.DESCENDING,
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Killstreak.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Killstreak.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Killstreak.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Killstreak.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Killstreak.No-name")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Killstreak.No-score")),
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.First-delay", 3)+1,
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.Interval", 10));
		this.plugin = plugin;
		// The flag is captured once here, so toggling Play-flames only affects instances built
		// afterwards.
		this.playFlames = plugin.getFiles().getConfig().get().getBoolean("Options.Leaderboards.Play-flames", true);
		// Registration waits 9L*20L = 180 ticks (9 seconds). This is third in line, after kills at
		// 3 seconds and deaths at 6, and before best killstreak at 12.
		new BukkitRunnable() {
			@Override
			public void run() {
				register();
			}
		}.runTaskLater(plugin, 9L*20L);
	}

	/**
	 * The flame effect is played with the data value 25 only while playFlames is true.
	 */
	@Override
	public void playEffect(Location location) {
		if(playFlames) location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 25);
	}
	
}
