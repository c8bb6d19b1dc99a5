package com.selnebex.alonsopvp.utils;

import com.selnebex.alonsopvp.others.Materials;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class ItemUtils {

	/**
	 * textures.SKIN.url inside the decoded texture value.
	 */
	private static final Pattern SKIN_URL = Pattern.compile("\"SKIN\"\\s*:\\s*\\{[^}]*?\"url\"\\s*:\\s*\"([^\"]+)\"");

	/**
	 * A player head item. Up to 1.12 that is SKULL_ITEM with data 3.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack getHeadBase() {
		// SKULL_ITEM with another data value gives a different kind of skull.
		if(AlonsoUtils.serverVersion.isOlderEqualThan(AlonsoUtils.ServerVersion.v1_12)) {
			return new ItemStack(Materials.PLAYER_HEAD.getMaterial(), 1, (short) 3);
		}
		return new ItemStack(Materials.PLAYER_HEAD.getMaterial());
	}

	/**
	 * A head wearing the skin of a base64 texture value, the form Minecraft stores in a profile's
	 * "textures" property: {"textures":{"SKIN":{"url":"http://textures.minecraft.net/texture/.."}}}.
	 * The profile id comes from the skin address, so equal heads stack. When the value cannot be
	 * read, or the server has no profile API, a plain head is returned.
	 */
	public static ItemStack buildHead(String base64Texture) {
		ItemStack head = getHeadBase();
		// A null texture gives the plain head without a log line.
		if(base64Texture == null) return head;
		try {
			// Surrounding whitespace is allowed. Text that is not valid base64 throws, and the
			// catch below handles it.
			String json = new String(Base64.getDecoder().decode(base64Texture.trim()), StandardCharsets.UTF_8);
			Matcher matcher = SKIN_URL.matcher(json);
			if(!matcher.find()) {
				LocalUtils.logp("&cHead texture has no skin address. Using a plain head..");
				return head;
			}
			String url = matcher.group(1);
			// A name-based UUID of the url means one skin always gets the same id, so its heads
			// stack, while different skins get different ids.
			PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), "AlonsoPvP");
			PlayerTextures textures = profile.getTextures();
			textures.setSkin(new URL(url));
			profile.setTextures(textures);
			// The cast relies on the head base carrying skull meta. If it fails, the catch below
			// handles it.
			SkullMeta meta = (SkullMeta) head.getItemMeta();
			meta.setOwnerProfile(profile);
			head.setItemMeta(meta);
		} catch (Exception | LinkageError exception) {
			LocalUtils.logp("&cCouldn't build head from texture: " + exception + ". Using a plain head..");
		}
		return head;
	}
}
