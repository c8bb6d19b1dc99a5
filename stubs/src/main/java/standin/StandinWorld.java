// Stand-in server: a world of blocks (type, facing, sign lines, head owner), kept in
// <world>/blocks.yml between runs, its spawn and the items lying on the ground.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.profile.PlayerProfile;

/**
 * Keeps block state in a map keyed "x,y,z", where info() adds an air entry for any position not
 * yet in it, and getBlockAt returns a new block object on each call. Only blocks that are not air
 * are written to blocks.yml, and the spawn is not saved. Unlike Bukkit, playEffect does nothing
 * and dropItemNaturally drops at the exact location with no random offset.
 */
public class StandinWorld implements World {
	private final StandinServer server;
	private final String name;
	private Location spawn;
	final Map<String, BlockInfo> blocks = new HashMap<>();
	final List<StandinItem> items = new ArrayList<>();

	static class BlockInfo {
		Material type = Material.AIR;
		BlockFace facing;
		String[] lines = {"", "", "", ""};
		String owner;
		PlayerProfile profile;
	}

	StandinWorld(StandinServer server, String name) {
		this.server = server;
		this.name = name;
		this.spawn = new Location(this, 0.5, 65, 0.5);
	}

	/**
	 * Writes the blocks that are not air to <world folder>/blocks.yml.
	 */
	void save(File folder) throws IOException {
		YamlConfiguration yaml = new YamlConfiguration();
		for (Map.Entry<String, BlockInfo> entry : blocks.entrySet()) {
			BlockInfo info = entry.getValue();
			if (info.type == Material.AIR) continue;
			ConfigurationSection section = yaml.createSection(entry.getKey());
			section.set("type", info.type.name());
			if (info.facing != null) section.set("facing", info.facing.name());
			if (StandinBlock.isSign(info.type)) section.set("lines", Arrays.asList(info.lines));
			section.set("owner", info.owner);
			section.set("skin", StandinProfile.skin(info.profile));
		}
		yaml.save(new File(folder, "blocks.yml"));
	}

	void load(File folder) throws IOException {
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new File(folder, "blocks.yml"));
		for (String key : yaml.getKeys(false)) {
			ConfigurationSection section = yaml.getConfigurationSection(key);
			BlockInfo info = new BlockInfo();
			info.type = Material.valueOf(section.getString("type"));
			if (section.isSet("facing")) info.facing = BlockFace.valueOf(section.getString("facing"));
			if (section.isSet("lines")) info.lines = section.getStringList("lines").toArray(new String[4]);
			info.owner = section.getString("owner");
			if (section.isSet("skin")) {
				info.profile = new StandinProfile(null, info.owner == null ? "skin" : info.owner);
				info.profile.getTextures().setSkin(new URL(section.getString("skin")));
			}
			blocks.put(key, info);
		}
	}

	BlockInfo info(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new BlockInfo());
	}

	@Override
	public UUID getUID() {
		return UUID.nameUUIDFromBytes(("World:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new StandinBlock(this, x, y, z);
	}

	@Override
	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	@Override
	public Location getSpawnLocation() {
		return spawn.clone();
	}

	@Override
	public boolean setSpawnLocation(int x, int y, int z) {
		spawn = new Location(this, x, y, z);
		return true;
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (StandinPlayer player : server.onlinePlayers()) {
			if (player.getWorld() == this) players.add(player);
		}
		return players;
	}

	@Override
	public Item dropItem(Location location, ItemStack item) {
		StandinItem dropped = new StandinItem(server, location, item);
		items.add(dropped);
		return dropped;
	}

	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		return dropItem(location, item);
	}

	@Override
	public void playEffect(Location location, Effect effect, int data) {
	}
}
