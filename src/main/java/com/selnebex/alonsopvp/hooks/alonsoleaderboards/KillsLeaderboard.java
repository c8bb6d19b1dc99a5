/*
 * Registers a kills leaderboard with the leaderboards library, using colorized config text under
 * the Kills keys for signs and placeholders. The constructor gives the superclass the score map,
 * descending order and timing options, stores the flame setting, and defers the inherited
 * register() to a delayed task. The library calls playEffect back with a location, and flames are
 * played there only when the setting is on.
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

public class KillsLeaderboard extends LeaderboardExpansion {

	private AlonsoPvP plugin;
	private boolean playFlames;

	/**
	 * Adding one to First-delay turns the default of 3 into 4. Interval defaults to 10 if it is
	 * missing from the config.
	 */
	public KillsLeaderboard(@Nonnull AlonsoPvP plugin, @Nonnull HashMap<String, ? extends Number> data) {
		super(plugin, "apvp-kills", (HashMap) data, OrderType.DESCENDING,
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Kills.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getStringList("Messages.Leaderboard.Signs.Kills.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Kills.Rank")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Kills.None")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Kills.No-name")),
				LocalUtils.colorize(plugin.getFiles().getConfig().get().getString("Messages.Placeholders.Leaderboards.Kills.No-score")),
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.First-delay", 3)+1,
				plugin.getFiles().getConfig().get().getInt("Options.Leaderboards.Interval", 10));
		this.plugin = plugin;
		// The flag is read only at construction, so later config edits need a new instance before
		// they take effect.
		this.playFlames = plugin.getFiles().getConfig().get().getBoolean("Options.Leaderboards.Play-flames", true);
		// The delay is 3L*20L = 60 ticks, which is 3 seconds, the shortest of the four
		// leaderboards. Built together, this one registers first.
		new BukkitRunnable() {
			@Override
			public void run() {
				register();
			}
		}.runTaskLater(plugin, 3L*20L);
	}

	@Override
	public void playEffect(Location location) {
		if(playFlames) location.getWorld().playEffect(location, Effect.MOBSPAWNER_FLAMES, 25);
	}
	
}
