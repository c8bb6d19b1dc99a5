// Stand-in for the Bukkit API (org.bukkit.Location): a point in a world, serialised as Bukkit does.
package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Location implements Cloneable, ConfigurationSerializable {
	private final World world;
	private double x, y, z;
	private float pitch, yaw;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public double distance(Location o) {
		return Math.sqrt(distanceSquared(o));
	}

	public double distanceSquared(Location o) {
		if (o == null || o.getWorld() == null || world == null || !o.getWorld().getName().equals(world.getName())) {
			throw new IllegalArgumentException("Cannot measure distance between different worlds");
		}
		return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) return false;
		Location o = (Location) obj;
		return Objects.equals(world == null ? null : world.getName(), o.world == null ? null : o.world.getName())
				&& Double.doubleToLongBits(x) == Double.doubleToLongBits(o.x)
				&& Double.doubleToLongBits(y) == Double.doubleToLongBits(o.y)
				&& Double.doubleToLongBits(z) == Double.doubleToLongBits(o.z)
				&& Float.floatToIntBits(pitch) == Float.floatToIntBits(o.pitch)
				&& Float.floatToIntBits(yaw) == Float.floatToIntBits(o.yaw);
	}

	@Override
	public int hashCode() {
		return Objects.hash(world == null ? null : world.getName(), x, y, z, pitch, yaw);
	}

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public String toString() {
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> data = new LinkedHashMap<>();
		if (world != null) data.put("world", world.getName());
		data.put("x", x);
		data.put("y", y);
		data.put("z", z);
		data.put("pitch", pitch);
		data.put("yaw", yaw);
		return data;
	}

	public static Location deserialize(Map<String, Object> args) {
		World world = null;
		if (args.containsKey("world")) {
			world = Bukkit.getWorld((String) args.get("world"));
			if (world == null) throw new IllegalArgumentException("unknown world");
		}
		return new Location(world, number(args.get("x")), number(args.get("y")), number(args.get("z")),
				(float) number(args.get("yaw")), (float) number(args.get("pitch")));
	}

	/**
	 * A value that is not a Number, such as a numeric string, throws ClassCastException in this
	 * stub, unlike Bukkit's deserialize, which parses such strings and otherwise falls back to 0.
	 */
	private static double number(Object value) {
		return value == null ? 0 : ((Number) value).doubleValue();
	}
}
