// Stand-in for the AlonsoLeaderboards plug-in (com.selnebex.alonsoleaderboards.AlonsoLeaderboards): keeps the registered leaderboards and runs their ranking.
package com.selnebex.alonsoleaderboards;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

import com.selnebex.alonsoleaderboards.api.LeaderboardExpansion;

public class AlonsoLeaderboards extends JavaPlugin {
	private static AlonsoLeaderboards instance;
	private final Map<String, LeaderboardExpansion> leaderboards = new ConcurrentHashMap<>();

	public AlonsoLeaderboards(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		instance = this;
	}

	@Override
	public void onDisable() {
		getServer().getScheduler().cancelTasks(this);
		leaderboards.clear();
		instance = null;
	}

	/** This plug-in while it is enabled, else null. */
	public static AlonsoLeaderboards getInstance() {
		return instance;
	}

	/** Takes the leaderboard unless its identifier is already taken. */
	public boolean addLeaderboard(String identifier, LeaderboardExpansion leaderboard) {
		return leaderboards.putIfAbsent(identifier.toLowerCase(Locale.ROOT), leaderboard) == null;
	}
}
