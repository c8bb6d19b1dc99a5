// Stand-in server: one block of a world, and the states (sign, head) read from it.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.material.MaterialData;
import org.bukkit.profile.PlayerProfile;

public class StandinBlock implements Block {
	private final StandinWorld world;
	private final int x, y, z;

	StandinBlock(StandinWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	StandinWorld.BlockInfo info() {
		return world.info(x, y, z);
	}

	static boolean isSign(Material type) {
		return type.name().endsWith("_SIGN");
	}

	static boolean isHead(Material type) {
		return type == Material.PLAYER_HEAD || type == Material.PLAYER_WALL_HEAD;
	}

	@Override
	public Block getRelative(BlockFace face) {
		return new StandinBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	@Override
	public Material getType() {
		return info().type;
	}

	@Override
	public void setType(Material type) {
		StandinWorld.BlockInfo info = info();
		info.type = type;
		info.facing = null;
		info.lines = new String[] {"", "", "", ""};
		info.owner = null;
		info.profile = null;
	}

	@Override
	public BlockData getBlockData() {
		// Only wall types, or blocks with a stored facing, give Directional data here, facing
		// north when none is stored; in Bukkit, the kind of data follows the block type's own
		// states.
		return info().type.name().contains("WALL_") || info().facing != null ? new DirectionalData(info().type, info().facing == null ? BlockFace.NORTH : info().facing) : new Data(info().type);
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public BlockState getState() {
		Material type = getType();
		// Only signs and player heads get a state of their own here, whereas Bukkit returns a
		// matching state for every tile-entity block, such as a chest.
		if (isSign(type)) return new SignState();
		if (isHead(type)) return new SkullState();
		return new State();
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof StandinBlock && ((StandinBlock) object).world == world && ((StandinBlock) object).x == x && ((StandinBlock) object).y == y && ((StandinBlock) object).z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	static class Data implements BlockData {
		final Material material;

		Data(Material material) {
			this.material = material;
		}

		@Override
		public Material getMaterial() {
			return material;
		}

		@Override
		public String getAsString() {
			// Only the type appears here (plus facing in the subclass), while Bukkit's string
			// lists every state property of the block.
			return "minecraft:" + material.name().toLowerCase();
		}

		@Override
		public Data clone() {
			try {
				return (Data) super.clone();
			} catch (CloneNotSupportedException exception) {
				throw new Error(exception);
			}
		}
	}

	static class DirectionalData extends Data implements Directional {
		private BlockFace facing;

		DirectionalData(Material material, BlockFace facing) {
			super(material);
			this.facing = facing;
		}

		@Override
		public BlockFace getFacing() {
			return facing;
		}

		@Override
		public String getAsString() {
			return super.getAsString() + "[facing=" + facing.name().toLowerCase() + "]";
		}
	}

	class State implements BlockState {
		final Material type = StandinBlock.this.getType();

		@Override
		public Block getBlock() {
			return StandinBlock.this;
		}

		@Override
		public MaterialData getData() {
			return new MaterialData(type);
		}

		@Override
		public BlockData getBlockData() {
			return StandinBlock.this.getBlockData();
		}

		@Override
		public Material getType() {
			return type;
		}

		@Override
		public Location getLocation() {
			return StandinBlock.this.getLocation();
		}

		@Override
		public boolean update() {
			return update(false);
		}

		@Override
		public boolean update(boolean force) {
			if (StandinBlock.this.getType() != type) {
				if (!force) return false;
				StandinBlock.this.setType(type);
			}
			write();
			return true;
		}

		void write() {
		}
	}

	class SignState extends State implements Sign {
		private final String[] lines = info().lines.clone();

		@Override
		public String getLine(int index) {
			return lines[index];
		}

		@Override
		public void setLine(int index, String line) {
			lines[index] = line == null ? "" : line;
		}

		@Override
		void write() {
			info().lines = lines.clone();
		}
	}

	class SkullState extends State implements Skull {
		private String owner = info().owner;
		private PlayerProfile profile = info().profile;

		@Override
		public boolean hasOwner() {
			return owner != null || profile != null;
		}

		@Override
		public boolean setOwner(String name) {
			if (name == null || name.length() > 16) return false;
			owner = name;
			profile = null;
			return true;
		}

		@Override
		public void setOwningPlayer(OfflinePlayer player) {
			owner = player.getName();
			profile = null;
		}

		@Override
		public void setOwnerProfile(PlayerProfile profile) {
			this.profile = profile;
			this.owner = profile == null ? null : profile.getName();
		}

		@Override
		void write() {
			info().owner = owner;
			info().profile = profile;
		}
	}
}
