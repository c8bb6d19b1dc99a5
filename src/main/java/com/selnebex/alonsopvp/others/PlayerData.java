/*
 * Holds one player's kills, kill streaks, deaths, coins and active kit in memory. Every mutator
 * sets a modified flag that markUpdated clears, so a saver can tell which records changed since
 * the last write. The one-argument constructor builds blank data, while the full constructor
 * restores stored values and corrects a stale stored name.
 */
package com.selnebex.alonsopvp.others;

import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerData {

	private Player player;
	private String playername;
	private UUID uuid;
	private int kills;
	private int killStreak;
	private int bestKillStreak;
	private int deaths;
	private int coins;
	private String activeKit;
	/**
	 * Starts false, so restored data counts as unchanged unless the name check in the full
	 * constructor sets it.
	 */
	private boolean modified = false;
	
	/**
	 * Data of a player seen for the first time: no stats and no active kit.
	 */
	public PlayerData(Player player) {
		this.player = player;
		playername = player.getName();
		uuid = player.getUniqueId();
		kills = 0;
		killStreak = 0;
		bestKillStreak = 0;
		deaths = 0;
		coins = 0;
		activeKit = null;
	}
	
	public PlayerData(Player player, String playername, int kills, int killStreak, int bestKillStreak, int deaths, int coins, String activeKit) {
		this.player = player;
		this.playername = playername;
		uuid = player.getUniqueId();
		// If the player was renamed since the data was stored, the current name replaces the
		// stored one and the record is flagged so the new name gets written back.
		if(!player.getName().equals(playername)) {
			this.playername = player.getName();
			markModified();
		}
		this.kills = kills;
		this.killStreak = killStreak;
		this.bestKillStreak = bestKillStreak;
		this.deaths = deaths;
		this.coins = coins;
		this.activeKit = activeKit;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public String getPlayername() {
		return playername;
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public int addKill() {
		markModified();
		return ++kills;
	}
	
	public int getKills() {
		return kills;
	}
	
	public int addKillStreak() {
		killStreak++;
		// The best streak only ever rises; resetKillStreak clears the current streak but leaves
		// this one.
		if(killStreak > bestKillStreak) bestKillStreak = killStreak;
		markModified();
		return killStreak;
	}
	
	public int getKillStreak() {
		return killStreak;
	}
	
	public int getBestKillStreak() {
		return bestKillStreak;
	}
	
	public void resetKillStreak() {
		killStreak = 0;
		markModified();
	}
	
	public int addDeath() {
		deaths++;
		markModified();
		return deaths;
	}
	
	public int getDeaths() {
		return deaths;
	}
	
	public int removeCoins(int coins) {
		// Coins never go below zero: with 5 coins, removing 8 gives 0, not -3.
		this.coins = Math.max(0, this.coins-coins);
		markModified();
		return this.coins;
	}
	
	public int addCoins(int coins) {
		// A negative amount is allowed here and is clamped the same way, so adding -8 to 5 also
		// gives 0.
		this.coins = Math.max(0, this.coins+coins);
		markModified();
		return this.coins;
	}
	
	public int getCoins() {
		return coins;
	}
	
	public void resetActiveKit() {
		activeKit = null;
		markModified();
	}
	
	public void setActiveKit(String activeKit) {
		this.activeKit = activeKit;
		markModified();
	}
	
	public boolean hasActiveKit() {
		return activeKit != null;
	}
	
	public String getActiveKit() {
		return activeKit;
	}
	
	public void markUpdated() {
		modified = false;
	}
	
	public void markModified() {
		modified = true;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public double getKDR() {
		// With no deaths the ratio is just the kill count, avoiding division by zero: 7 kills and
		// 0 deaths give 7.0.
		if(deaths==0) return kills;
		return (double)kills/deaths;
	}
	
	public String getFormatKDR() {
		// "0.#" keeps at most one decimal and drops a trailing zero: 7 kills over 3 deaths
		// (2.333…) shows "2.3", while 4 over 2 shows "2".
		DecimalFormat decimalFormat = new DecimalFormat("0.#");
		return decimalFormat.format(getKDR());
	}
	
	/**
	 * Clears all stats, coins and the kit but keeps name and UUID, and flags the record for
	 * saving.
	 */
	public void resetData() {
		kills = 0;
		killStreak = 0;
		bestKillStreak = 0;
		deaths = 0;
		coins = 0;
		activeKit = null;
		markModified();
	}
}
