package com.selnebex.alonsopvp.others;

import org.bukkit.Sound;

/**
 * Each constant lists candidate Bukkit sound names across server versions, newest first: the
 * 1.13+ name, then the 1.9-1.12 one, then the 1.8 one. The first one the running server knows is
 * resolved once, when the enum class loads.
 */
public enum Sounds {

	/**
	 * Where only two names are given, the second is used on versions that lack the first.
	 */
	ANVIL_LAND("BLOCK_ANVIL_LAND","ANVIL_LAND"),
	ANVIL_USE("BLOCK_ANVIL_USE","ANVIL_USE"),
	EXP_ORB("ENTITY_EXPERIENCE_ORB_PICKUP","ORB_PICKUP"),
	/**
	 * CLICK_ON and CLICK_OFF share the oldest name, so on those versions both play the same sound.
	 */
	CLICK_ON("BLOCK_WOODEN_BUTTON_CLICK_ON","BLOCK_WOOD_BUTTON_CLICK_ON","CLICK"),
	CLICK_OFF("BLOCK_WOODEN_BUTTON_CLICK_OFF","BLOCK_WOOD_BUTTON_CLICK_OFF","CLICK"),
	PICKUP("ENTITY_ITEM_PICKUP","ITEM_PICKUP"),
	ITEM_BREAK("ENTITY_ITEM_BREAK","ITEM_BREAK"),
	FIREWORK_LAUNCH("ENTITY_FIREWORK_ROCKET_LAUNCH","ENTITY_FIREWORK_LAUNCH","FIREWORK_LAUNCH"),
	ENDERMAN_TELEPORT("ENTITY_ENDERMAN_TELEPORT","ENTITY_ENDERMEN_TELEPORT","ENDERMAN_TELEPORT")
	;

	private Sound sound = null;

	/**
	 * Names are tried in order and the loop stops at the first match.
	 */
	Sounds(String... sounds) {
		for(String name : sounds) {
			try {
				sound = Sound.valueOf(name);
				break;
			}catch(Exception ignored) {}
		}
	}

	/**
	 * Null when none of the candidate names exists on the running server.
	 */
	public Sound getSound() {
		return sound;
	}

}
