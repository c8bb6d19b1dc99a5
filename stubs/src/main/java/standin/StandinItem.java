// Stand-in server: an item lying on the ground after a drop or a death.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class StandinItem implements Item {
	private final StandinServer server;
	private final UUID uuid = UUID.randomUUID();
	private Location location;
	private final ItemStack stack;
	private boolean removed;

	StandinItem(StandinServer server, Location location, ItemStack stack) {
		this.server = server;
		this.location = location.clone();
		this.stack = stack.clone();
	}

	@Override
	public ItemStack getItemStack() {
		return stack;
	}

	@Override
	public void setPickupDelay(int delay) {
		// Nothing here picks items up.
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * Fall distance and fire ticks are dropped here, whereas a Bukkit entity keeps both.
	 */
	@Override
	public void setFallDistance(float distance) {
	}

	@Override
	public void setFireTicks(int ticks) {
	}

	@Override
	public void remove() {
		removed = true;
		((StandinWorld) location.getWorld()).items.remove(this);
	}

	@Override
	public boolean isDead() {
		return removed;
	}

	@Override
	public void sendMessage(String message) {
	}

	@Override
	public void sendMessage(String... messages) {
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public String getName() {
		return stack.getType().name();
	}

	@Override
	public boolean hasPermission(String name) {
		// Always false here, while Bukkit's check grants permissions whose default is true.
		return false;
	}

	@Override
	public boolean hasPermission(Permission perm) {
		return false;
	}
}
