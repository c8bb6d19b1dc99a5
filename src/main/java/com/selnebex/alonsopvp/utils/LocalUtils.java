package com.selnebex.alonsopvp.utils;

import com.selnebex.alonsopvp.others.Materials;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

/**
 * Small text, logging, player and material helpers used all over the plugin.
 */
public class LocalUtils {

	private static final String PREFIX = "[AlonsoPvP] ";

	/*
		Text
	 */

	/**
	 * Translates &amp; colour codes. Null stays null.
	 */
	public static String colorize(String text) {
		if(text == null) return null;
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Always returns a new list, empty for null.
	 */
	public static List<String> colorize(List<String> lines) {
		List<String> colorized = new ArrayList<>();
		if(lines != null) for(String line : lines) colorized.add(colorize(line));
		return colorized;
	}

	public static String limitString(String text, int max) {
		// A max below the length keeps the first max characters. A negative max throws.
		if(text == null || text.length() <= max) return text;
		return text.substring(0, max);
	}

	public static boolean isInteger(String text) {
		if(text == null) return false;
		try {
			// Surrounding spaces are allowed, so " 12 " passes. "1.5" and numbers beyond the int
			// range do not.
			Integer.parseInt(text.trim());
			return true;
		} catch (NumberFormatException exception) {
			return false;
		}
	}

	/**
	 * "SPIGOT" and "spigot" both give "Spigot".
	 */
	public static String firstCase(String text) {
		if(text == null || text.isEmpty()) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	/**
	 * With eachWord every space-separated word is capitalised: "kit shop" gives "Kit Shop".
	 */
	public static String firstCase(String text, boolean eachWord) {
		if(!eachWord || text == null) return firstCase(text);
		// A limit of -1 keeps empty parts, so repeated and trailing spaces survive the join: "a
		// b" gives "A  B".
		String[] words = text.split(" ", -1);
		for(int i = 0; i < words.length; i++) words[i] = firstCase(words[i]);
		return String.join(" ", words);
	}

	/*
		Numbers and time
	 */

	/**
	 * At most two decimals, trailing zeros dropped: 2.5 gives "2.5", 3.0 gives "3", 1.456 gives
	 * "1.46".
	 */
	public static String prettyNumber(double number) {
		// Locale.US keeps the decimal point a dot whatever the server's locale.
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
	}

	/**
	 * Thousands separators: 1234567 gives "1,234,567".
	 */
	public static String numberFormat(long number) {
		// Negative numbers keep their sign: -1234 gives "-1,234".
		return String.format(Locale.US, "%,d", number);
	}

	/**
	 * Example: 270000 gives "4m 30s" and 3730000 gives "1h 2m 10s".
	 */
	public static String getDuration(long millis) {
		// Negative input gives "0s", and parts of a second are dropped: 59999 gives "59s".
		long seconds = Math.max(0, millis / 1000);
		long hours = seconds / 3600, minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		StringBuilder builder = new StringBuilder();
		if(hours > 0) builder.append(hours).append("h ");
		// Minutes still show when hours are set: 3600000 gives "1h 0m 0s".
		if(hours > 0 || minutes > 0) builder.append(minutes).append("m ");
		return builder.append(seconds).append("s").toString();
	}

	/**
	 * Example: 270000 gives "04:30" and 3730000 gives "01:02:10".
	 */
	public static String getWatchDuration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		long hours = seconds / 3600, minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		// Hours are not capped, so 100 hours gives "100:00:00".
		if(hours > 0) return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/*
		Logging and messages
	 */

	public static void log(String text) {
		Bukkit.getConsoleSender().sendMessage(colorize(text));
	}

	public static void logp(String text) {
		log(PREFIX + text);
	}

	public static void loge(String text) {
		// The &c goes before the prefix, so the whole line is red.
		log("&c" + PREFIX + text);
	}

	public static void send(CommandSender sender, String text) {
		sender.sendMessage(colorize(text));
	}

	/**
	 * Uses the Spigot chat API; plain Bukkit servers get a chat line instead.
	 */
	public static void sendActionBar(AlonsoUtils.AlonsoPlugin plugin, Player player, String text) {
		if(text == null) return;
		if(plugin.getPluginUtils().getServerType().isSpigot()) {
			// fromLegacyText reads § codes, so the text must already be colourised.
			player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
		} else {
			player.sendMessage(text);
		}
	}

	/*
		Players
	 */

	/**
	 * Empties the main inventory and the armour, and the off hand except on 1.8, which has none.
	 */
	public static void clearInventory(boolean v1_8, Player player) {
		PlayerInventory inventory = player.getInventory();
		inventory.clear();
		// An array of four nulls empties every armour slot.
		inventory.setArmorContents(new ItemStack[4]);
		// setItemInOffHand does not exist on 1.8, so a wrong v1_8 flag makes this call fail there.
		if(!v1_8) inventory.setItemInOffHand(null);
	}

	/**
	 * Removes every potion effect and puts out fire.
	 */
	public static void clearStatus(Player player) {
		// Loops over a copy, so removing effects never changes the collection being iterated.
		for(PotionEffect effect : new ArrayList<>(player.getActivePotionEffects())) {
			player.removePotionEffect(effect.getType());
		}
		player.setFireTicks(0);
	}

	/**
	 * Full health and food, and no fall damage pending.
	 */
	@SuppressWarnings("deprecation")
	public static void recoverPlayer(Player player) {
		player.setHealth(player.getMaxHealth());
		// 20 is a full food bar. Saturation cannot go above the food level, so 20 is its highest
		// value too.
		player.setFoodLevel(20);
		player.setSaturation(20f);
		player.setFallDistance(0f);
	}

	/*
		Materials
	 */

	/**
	 * For names that may differ between versions: a Materials name ("CLOCK", "WATCH",
	 * "PLAYER_HEAD"..) resolves to whatever the server calls it, then the Material name itself is
	 * tried, then the fallback.
	 */
	public static Material getMaterial(String name, Material fallback) {
		if(name == null) return fallback;
		Materials materials = Materials.valueFrom(name.trim().toUpperCase());
		// Falls through when the name is not a Materials constant, or when that constant has no
		// material on this server.
		if(materials != null && materials.getMaterial() != null) return materials.getMaterial();
		return getMaterialDefault(name, fallback);
	}

	/**
	 * The Material of exactly that name (any case), or the fallback when it is unknown or air.
	 */
	public static Material getMaterialDefault(String name, Material fallback) {
		if(name == null) return fallback;
		try {
			Material material = Material.valueOf(name.trim().toUpperCase());
			// AIR is replaced by the fallback.
			return material == Material.AIR ? fallback : material;
		} catch (IllegalArgumentException exception) {
			return fallback;
		}
	}
}
