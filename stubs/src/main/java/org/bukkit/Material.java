// Stand-in for the Bukkit API (org.bukkit.Material): the materials that the plug-in, its default
// files and the stand-in server name.
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, STONE, COBBLESTONE, DIRT, GRASS_BLOCK, OAK_PLANKS, GLASS, CHEST, CRAFTING_TABLE, ENCHANTING_TABLE, SPAWNER,
	BREWING_STAND, CAULDRON, MELON, SUGAR_CANE, WHITE_WOOL, STONE_BRICKS, SUNFLOWER, BARRIER, BEACON,
	OAK_SIGN, OAK_WALL_SIGN, PLAYER_HEAD, PLAYER_WALL_HEAD, SKELETON_SKULL, WITHER_SKELETON_SKULL, ZOMBIE_HEAD,
	CREEPER_HEAD, DRAGON_HEAD,
	WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, BOW, ARROW, SHIELD, FISHING_ROD,
	LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
	IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
	DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, ELYTRA,
	APPLE, GOLDEN_APPLE, BREAD, COOKED_BEEF, BEEF, CHICKEN, PORKCHOP, COOKED_PORKCHOP, COD, COOKED_COD, SALMON, CARROT,
	WHEAT_SEEDS, GLISTERING_MELON_SLICE, MUSHROOM_STEW, SUSPICIOUS_STEW, BEETROOT_SOUP, BOWL, BUCKET, WATER_BUCKET,
	MILK_BUCKET, POTION, GLASS_BOTTLE, EXPERIENCE_BOTTLE, ENDER_PEARL, ENDER_EYE, GUNPOWDER, CLOCK, COMPASS, PAPER, BOOK,
	NAME_TAG, EMERALD, DIAMOND, GOLD_INGOT, IRON_INGOT, NETHER_STAR, TOTEM_OF_UNDYING, FIREWORK_ROCKET;

	public boolean isAir() {
		return this == AIR;
	}

	public boolean isBlock() {
		return ordinal() <= DRAGON_HEAD.ordinal();
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException exception) {
			return null;
		}
	}

	public static Material matchMaterial(String name) {
		return name == null ? null : getMaterial(name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]", "_"));
	}
}
