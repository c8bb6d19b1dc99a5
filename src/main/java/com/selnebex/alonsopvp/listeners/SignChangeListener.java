/*
 * Turns a sign whose first line is [alonsopvp] into a leaderboard sign. An admin's sign with a
 * known type and an integer rank gets a fresh UUID, an optional player head found above it or
 * above its supporting block, an entry under Locations.<uuid> in the saved leaderboard file and an
 * entry in the in-memory sign map keyed by location. Its display is then drawn by a task on the
 * next tick. Bad input or a missing permission replaces the sign text with an error.
 */
package com.selnebex.alonsopvp.listeners;

import com.selnebex.alonsopvp.AlonsoPvP;
import com.selnebex.alonsopvp.enums.LeaderboardType;
import com.selnebex.alonsopvp.others.SignData;
import com.selnebex.alonsopvp.others.Sounds;
import com.selnebex.alonsopvp.utils.LocalUtils;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class SignChangeListener implements Listener {
	private AlonsoPvP plugin;
	/**
	 * Accepted second-line values, in lower case, matching the cases handled by getType.
	 */
	private List<String> availableTypes = Arrays.asList("kills", "deaths", "killstreak", "best-killstreak");
	/**
	 * Compared as material names rather than Material constants, so the list names no constant a
	 * given server version lacks.
	 */
	private List<String> playerHeadTypes = Arrays.asList("PLAYER_HEAD", "PLAYER_WALL_HEAD", "SKULL");
	
	public SignChangeListener(AlonsoPvP plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		reloadMessages();
	}
	
	public void reloadMessages() { }

	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		if (e.getLine(0).equalsIgnoreCase("[alonsopvp]")) {
			if (e.getPlayer().hasPermission(plugin.permissions.adminPermission)) {
				if (availableTypes.contains(e.getLine(1).toLowerCase()) && LocalUtils.isInteger(e.getLine(2))) {
					UUID uuid = UUID.randomUUID();
					// Draws again until the UUID is not already present in the leaderboard file.
					while (plugin.getFiles().getLeaderboard().get().contains(uuid.toString())) {
						uuid = UUID.randomUUID();
					}
					LeaderboardType leaderboardType = getType(e.getLine(1));
					// Rank is clamped to 1..10: "0" gives 1, "25" gives 10.
					int rank = Math.max(1, Math.min(10, Integer.parseInt(e.getLine(2))));
					Block headBlock = null;
					// The head is looked for first directly above the sign, then above the block a
					// wall sign hangs on.
					Block upBlock = e.getBlock().getRelative(BlockFace.UP);
					Sign signState = (Sign) e.getBlock().getState();
					if (playerHeadTypes.contains(upBlock.getType().name())) {
						headBlock = upBlock;
					} else if (plugin.getPluginUtils().getServerVersion().isNewerEqualThanV1_13()) {
						BlockData data = e.getBlock().getBlockData();
						if (data instanceof Directional) {
							Directional directional = (Directional) data;
							Block attachedBlock = e.getBlock().getRelative(directional.getFacing().getOppositeFace());
							upBlock = attachedBlock.getRelative(BlockFace.UP);
							if (playerHeadTypes.contains(upBlock.getType().name())) {
								headBlock = upBlock;
							}
						}
					} else {
						// Older versions use the legacy material data, whose attached face points
						// straight at the support.
						if (e.getBlock().getState().getData() instanceof org.bukkit.material.Sign) {
							org.bukkit.material.Sign sign = (org.bukkit.material.Sign) e.getBlock().getState().getData();
							Block attachedBlock = e.getBlock().getRelative(sign.getAttachedFace());
							upBlock = attachedBlock.getRelative(BlockFace.UP);
							if (playerHeadTypes.contains(upBlock.getType().name())) {
								headBlock = upBlock;
							}
						}
					}
					// Stays null when no head was found, and is stored as null in the file.
					Location headLocation = headBlock == null ? null : headBlock.getLocation();
					SignData signData = new SignData(e.getBlock().getLocation(), headLocation, uuid, leaderboardType, rank);
					plugin.getFiles().getLeaderboard().get().set("Locations." + uuid.toString() + ".Type", leaderboardType.name());
					plugin.getFiles().getLeaderboard().get().set("Locations." + uuid.toString() + ".Rank", rank);
					plugin.getFiles().getLeaderboard().get().set("Locations." + uuid.toString() + ".Sign", e.getBlock().getLocation());
					plugin.getFiles().getLeaderboard().get().set("Locations." + uuid.toString() + ".Head", headLocation);
					plugin.getFiles().getLeaderboard().save();
					plugin.getLeaderboardSignsMap().put(e.getBlock().getLocation(), signData);
					Block finalHeadBlock = headBlock;
					// Drawing is deferred one tick so it happens after this event has finished
					// applying its own lines; finalHeadBlock exists because the inner class needs
					// an effectively final variable.
					new BukkitRunnable() {
						@Override
						public void run() {
							plugin.leaderboard.updateLeaderboard(signState, finalHeadBlock == null ? null : (Skull) finalHeadBlock.getState(), signData);
						}
					}.runTask(plugin);
					e.getPlayer().sendMessage(plugin.messages.createdLeaderboard.replace("{TYPE}", leaderboardType.name()).replace("{RANK}", String.valueOf(rank)));
					e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
				} else {
					// The sign keeps only an error word, so it does not pass for a leaderboard
					// sign.
					e.setLine(0, null);
					e.setLine(1, "§cInvalid!");
					e.setLine(2, null);
					e.setLine(3, null);
				}
			} else {
				e.setLine(0, null);
				e.setLine(1, "§cNope!");
				e.setLine(2, null);
				e.setLine(3, null);
			}
		}
	}
	
	/**
	 * Unknown names fall back to KILLS, though the availableTypes check lets only the four listed
	 * names reach here.
	 */
	private LeaderboardType getType(String name) {
		switch (name.toLowerCase()) {
		case "kills":
			return LeaderboardType.KILLS;
		case "deaths":
			return LeaderboardType.DEATHS;
		case "killstreak":
			return LeaderboardType.KILLSTREAK;
		case "best-killstreak":
			return LeaderboardType.BEST_KILLSTREAK;
		default:
			return LeaderboardType.KILLS;
		}
	}
}
