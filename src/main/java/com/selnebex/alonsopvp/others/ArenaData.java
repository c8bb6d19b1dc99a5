/*
 * Holds one arena's settings: identifier, name, spawn, numbered spawn points, inventory size and
 * elytra flag, and teleports players to a random spawn point.
 */
package com.selnebex.alonsopvp.others;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ArenaData {
	private String arenaIdentifier, name;
	private Location spawnLocation;
	/**
	 * Held as passed in and returned by getLocationsMap, so changes made through either reference
	 * are seen here.
	 */
	private HashMap<Integer, LocationData> locationsMap;
	private int inventorySize;
	private boolean elytraMode;
	
	public ArenaData(String arenaIdentifier, String name, Location spawnLocation, HashMap<Integer, LocationData> locationsMap, int inventorySize, boolean elytraMode) {
		this.arenaIdentifier = arenaIdentifier;
		this.name = name;
		this.spawnLocation = spawnLocation;
		this.locationsMap = locationsMap;
		this.inventorySize = inventorySize;
		this.elytraMode = elytraMode;
	}
	
	public boolean isElytraMode() {
		return elytraMode;
	}
	
	public String getArenaIdentifier() {
		return arenaIdentifier;
	}
	
	public String getName() {
		return name;
	}
	
	public Location getSpawnLocation() {
		return spawnLocation;
	}
	
	public HashMap<Integer, LocationData> getLocationsMap() {
		return locationsMap;
	}
	
	/**
	 * Keys are copied into a list so a random index picks a key: with keys {3, 7, 9}, nextInt(3) =
	 * 1 selects key 7, so gaps in numbering are fine. An empty map gives null.
	 */
	public Location getRandomLocation() {
		if(locationsMap.size() == 0) {
			return null;
		}
		return locationsMap.get(new ArrayList<Integer>(locationsMap.keySet()).get(ThreadLocalRandom.current().nextInt(locationsMap.size()))).getLocation();
	}
	
	/**
	 * With no spawn points the player is left where they are.
	 */
	public void teleportToRandomSpawnLocation(Player player) {
		Location randomLocation = getRandomLocation();
		if(randomLocation != null) {
			player.teleport(randomLocation);
		}
	}
	
	public int getInventorySize() {
		return inventorySize;
	}
	
}
