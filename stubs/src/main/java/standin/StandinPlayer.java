// Stand-in server: an online player, with the state the console verbs play and `show` prints.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public class StandinPlayer implements Player {
	private final StandinServer server;
	private final String name;
	private final UUID uuid;
	private final boolean op;
	final Map<String, Boolean> permissions = new HashMap<>();
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private int food = 20;
	final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	private final StandinPlayerInventory inventory = new StandinPlayerInventory(this);
	private final StandinInventory crafting = new StandinInventory(this, 5, "Crafting");
	private StandinView openView;
	private Scoreboard scoreboard;
	Player killer;
	boolean dead;
	boolean online = true;
	private final Spigot spigot = new Spigot() {
		@Override
		public void respawn() {
			if (dead) server.respawn(StandinPlayer.this);
		}

		@Override
		public void sendMessage(ChatMessageType position, BaseComponent... components) {
			String text = BaseComponent.toPlainText(components);
			if (position == ChatMessageType.ACTION_BAR) server.print("[" + name + " action bar] " + ChatColor.stripColor(text));
			else StandinPlayer.this.sendMessage(text);
		}
	};

	StandinPlayer(StandinServer server, String name, boolean op, Location location) {
		this.server = server;
		this.name = name;
		this.uuid = offlineUuid(name);
		this.op = op;
		this.location = location;
		this.openView = new StandinView(crafting, this, InventoryType.CRAFTING);
		this.scoreboard = server.getScoreboardManager().getMainScoreboard();
	}

	/**
	 * The UUID an offline-mode server gives a name.
	 */
	static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void sendMessage(String message) {
		if (message == null) return;
		for (String line : message.split("\n")) server.print("[" + name + "] " + ChatColor.stripColor(line));
	}

	@Override
	public void sendMessage(String... messages) {
		for (String message : messages) sendMessage(message);
	}

	@Override
	public StandinServer getServer() {
		return server;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPlayedBefore() {
		return true;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public boolean hasPermission(String node) {
		Boolean value = permissions.get(node.toLowerCase());
		if (value != null) return value;
		// An op gets true for any node not set on it, even one registered with default false or
		// not op. Bukkit instead returns the registered default as it applies to an op, and falls
		// back to true for ops only on an unregistered node.
		if (op) return true;
		Permission permission = server.getPluginManager().getPermission(node);
		return permission == null ? false : permission.getDefault().getValue(false);
	}

	@Override
	public boolean hasPermission(Permission permission) {
		return hasPermission(permission.getName());
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Only the sound's name is printed and the location, volume and pitch are ignored, where
		// Bukkit sends the sound to the player's client.
		server.print("[" + name + " sound] " + sound.name());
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
	public boolean teleport(Location target) {
		if (target == null || target.getWorld() == null) return false;
		// As CraftPlayer does: a teleport closes any menu the player has open.
		if (hasMenuOpen()) closeInventory();
		location = target.clone();
		return true;
	}

	@Override
	public void setFallDistance(float distance) {
		// Nothing here falls.
	}

	@Override
	public void setFireTicks(int ticks) {
		// Nothing here burns.
	}

	@Override
	public void remove() {
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	@Override
	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
		this.health = health;
	}

	@Override
	public double getMaxHealth() {
		// Fixed at 20, where Bukkit reads the player's max-health attribute, which is 20 unless
		// changed.
		return 20;
	}

	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public boolean addPotionEffects(Collection<PotionEffect> effects) {
		for (PotionEffect effect : effects) addPotionEffect(effect);
		return true;
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	@Override
	public Player getKiller() {
		return killer;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public InventoryView getOpenInventory() {
		return openView;
	}

	@Override
	public InventoryView openInventory(Inventory inventory) {
		// No InventoryOpenEvent is fired, and the view is always typed as a chest whatever the
		// inventory's own type; Bukkit fires the event, which can cancel the opening, and uses the
		// inventory's type.
		closeInventory();
		openView = new StandinView(inventory, this, InventoryType.CHEST);
		server.print("[" + name + " menu] " + ChatColor.stripColor(openView.getTitle()));
		return openView;
	}

	@Override
	public void closeInventory() {
		// No InventoryCloseEvent is fired here, unlike CraftBukkit, which fires it as the menu
		// closes.
		openView = new StandinView(crafting, this, InventoryType.CRAFTING);
	}

	boolean hasMenuOpen() {
		return openView.getType() != InventoryType.CRAFTING;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public int getFoodLevel() {
		return food;
	}

	@Override
	public void setFoodLevel(int value) {
		food = value;
	}

	@Override
	public void setSaturation(float value) {
		// Only the food level is played here.
	}

	@Override
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
		this.scoreboard = scoreboard;
	}

	@Override
	public Spigot spigot() {
		return spigot;
	}

	@Override
	public String toString() {
		return "StandinPlayer{name=" + name + "}";
	}
}
