/*
 * Describes a leaderboard sign: where it stands, the leaderboard type and rank it shows, a UUID,
 * and the location of an associated head. Only the head location can change after construction.
 */
package com.selnebex.alonsopvp.others;

import com.selnebex.alonsopvp.enums.LeaderboardType;

import java.util.UUID;

import org.bukkit.Location;

public class SignData {
	private Location location;
	private Location headLocation;
	private UUID uuid;
	private LeaderboardType leaderboardType;
	private int rank;
	
	public SignData(Location location, Location headLocation, UUID uuid, LeaderboardType leaderboardType, int rank) {
		this.location = location;
		this.headLocation = headLocation;
		this.uuid = uuid;
		this.leaderboardType = leaderboardType;
		this.rank = rank;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public Location getHeadLocation() {
		return headLocation;
	}
	
	/**
	 * The one mutable field; the sign location, UUID, type and rank stay as constructed.
	 */
	public void setHeadLocation(Location headLocation) {
		this.headLocation = headLocation;
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public int getRank() {
		return rank;
	}
	
	public LeaderboardType getLeaderboardType() {
		return leaderboardType;
	}
}
