// Stand-in server: the meta of an item (name, lore, flags, model data, a head's owner or skin),
// serialised as `==: ItemMeta` with Bukkit's keys.
package standin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class StandinItemMeta implements SkullMeta {
	String metaType = "UNSPECIFIC";
	private String displayName;
	private List<String> lore;
	private Integer customModelData;
	private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private String owner;
	private PlayerProfile profile;

	StandinItemMeta(String metaType) {
		this.metaType = metaType;
	}

	@Override
	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name == null || name.isEmpty() ? null : name;
	}

	@Override
	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}

	@Override
	public void setCustomModelData(Integer data) {
		customModelData = data;
	}

	@Override
	public void addItemFlags(ItemFlag... itemFlags) {
		for (ItemFlag flag : itemFlags) flags.add(flag);
	}

	@Override
	public boolean hasOwner() {
		return owner != null || profile != null;
	}

	@Override
	public boolean setOwner(String owner) {
		// Any name is stored and true returned, unlike Bukkit, which returns false for names over
		// 16 characters.
		this.owner = owner;
		this.profile = null;
		return true;
	}

	@Override
	public boolean setOwningPlayer(OfflinePlayer owner) {
		return setOwner(owner == null ? null : owner.getName());
	}

	@Override
	public void setOwnerProfile(PlayerProfile profile) {
		this.profile = profile == null ? null : profile.clone();
		this.owner = profile == null ? null : profile.getName();
	}

	/**
	 * What `show` prints of a head: its owner, or the skin it wears.
	 */
	String describeHead() {
		return StandinProfile.describeHead(owner, profile);
	}

	boolean isEmpty() {
		return displayName == null && lore == null && customModelData == null && flags.isEmpty() && !hasOwner();
	}

	@Override
	public StandinItemMeta clone() {
		try {
			StandinItemMeta clone = (StandinItemMeta) super.clone();
			clone.flags = EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
			clone.lore = lore == null ? null : new ArrayList<>(lore);
			clone.profile = profile == null ? null : profile.clone();
			return clone;
		} catch (CloneNotSupportedException exception) {
			throw new Error(exception);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof StandinItemMeta)) return false;
		StandinItemMeta other = (StandinItemMeta) object;
		return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
				&& Objects.equals(customModelData, other.customModelData) && flags.equals(other.flags)
				&& Objects.equals(owner, other.owner) && Objects.equals(describeHead(), other.describeHead());
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, customModelData, flags, owner);
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("meta-type", metaType);
		if (displayName != null) map.put("display-name", displayName);
		if (lore != null) map.put("lore", new ArrayList<>(lore));
		if (customModelData != null) map.put("custom-model-data", customModelData);
		if (!flags.isEmpty()) {
			List<String> names = new ArrayList<>();
			for (ItemFlag flag : flags) names.add(flag.name());
			map.put("ItemFlags", names);
		}
		if (profile != null) {
			// The profile is written as a plain map with a skin URL, whereas Bukkit writes a
			// serialised player profile carrying its texture properties.
			Map<String, Object> skull = new LinkedHashMap<>();
			if (profile.getUniqueId() != null) skull.put("uniqueId", profile.getUniqueId().toString());
			if (profile.getName() != null) skull.put("name", profile.getName());
			String skin = StandinProfile.skin(profile);
			if (skin != null) skull.put("skin", skin);
			map.put("skull-owner", skull);
		} else if (owner != null) {
			map.put("skull-owner", owner);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static StandinItemMeta deserialize(Map<String, Object> map) {
		StandinItemMeta meta = new StandinItemMeta(String.valueOf(map.getOrDefault("meta-type", "UNSPECIFIC")));
		meta.setDisplayName((String) map.get("display-name"));
		if (map.get("lore") instanceof List) {
			List<String> lore = new ArrayList<>();
			for (Object line : (List<Object>) map.get("lore")) lore.add(String.valueOf(line));
			meta.setLore(lore);
		}
		if (map.get("custom-model-data") instanceof Number) meta.setCustomModelData(((Number) map.get("custom-model-data")).intValue());
		if (map.get("ItemFlags") instanceof Iterable) {
			for (Object flag : (Iterable<Object>) map.get("ItemFlags")) meta.addItemFlags(ItemFlag.valueOf(String.valueOf(flag)));
		}
		Object skull = map.get("skull-owner");
		if (skull instanceof Map) {
			Map<String, Object> data = (Map<String, Object>) skull;
			PlayerProfile profile = new StandinProfile(data.get("uniqueId") == null ? null : UUID.fromString((String) data.get("uniqueId")), (String) data.get("name"));
			try {
				if (data.get("skin") != null) profile.getTextures().setSkin(new URL((String) data.get("skin")));
			} catch (MalformedURLException exception) {
				throw new IllegalArgumentException(exception);
			}
			meta.setOwnerProfile(profile);
		} else if (skull != null) {
			meta.setOwner(String.valueOf(skull));
		}
		return meta;
	}

	@Override
	public String toString() {
		return "meta" + serialize();
	}
}
