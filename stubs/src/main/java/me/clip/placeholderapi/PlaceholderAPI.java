// Stand-in for PlaceholderAPI's API (me.clip.placeholderapi.PlaceholderAPI): fills %identifier_params% through the registered expansions.
package me.clip.placeholderapi;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public final class PlaceholderAPI {

	private PlaceholderAPI() {
	}

	public static String setPlaceholders(OfflinePlayer player, String text) {
		if (text == null || text.indexOf('%') < 0) return text;
		StringBuilder result = new StringBuilder(text.length());
		int index = 0;
		while (index < text.length()) {
			int start = text.indexOf('%', index);
			int end = start < 0 ? -1 : text.indexOf('%', start + 1);
			if (end < 0) break;
			String value = request(player, text.substring(start + 1, end));
			if (value == null) {
				// Not a known placeholder: keep this '%' and look again from the next one.
				result.append(text, index, start + 1);
				index = start + 1;
			} else {
				result.append(text, index, start).append(value);
				index = end + 1;
			}
		}
		return result.append(text, index, text.length()).toString();
	}

	public static String setPlaceholders(Player player, String text) {
		return setPlaceholders((OfflinePlayer) player, text);
	}

	public static List<String> setPlaceholders(OfflinePlayer player, List<String> text) {
		return text == null ? null : text.stream().map(line -> setPlaceholders(player, line)).collect(Collectors.toList());
	}

	public static List<String> setPlaceholders(Player player, List<String> text) {
		return setPlaceholders((OfflinePlayer) player, text);
	}

	/** The value of one placeholder, "identifier_params", or null when nobody answers it. */
	private static String request(OfflinePlayer player, String placeholder) {
		int underscore = placeholder.indexOf('_');
		if (underscore <= 0) return null;
		PlaceholderExpansion expansion = PlaceholderAPIPlugin.getExpansion(placeholder.substring(0, underscore));
		return expansion == null ? null : expansion.onRequest(player, placeholder.substring(underscore + 1));
	}
}
