// Stand-in server: the console verbs that play the players (join, as, click, kill, wait, show …);
// any other line is a console command.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionEffect;

import net.milkbowl.vault.economy.Economy;

class Console {
	static final String USAGE = String.join("\n",
			"join <player> [op]", "quit <player>", "perm <player> <node> <true|false>", "as <player> <command line>",
			"tab <player> <command line>", "give <player> <slot> <MATERIAL> [n]", "hand <player> <slot>", "use <player>",
			"click <player> <raw slot> [left|right|shift_left]", "close <player>", "drop <player> <slot>", "eat <player> <slot>",
			"hunger <player> <level>", "damage <player> <CAUSE> <amount>", "kill <victim> [killer]", "respawn <player>",
			"tp <player> <world> <x> <y> <z>", "setblock <world> <x> <y> <z> <MATERIAL> [facing]", "break <player> <world> <x> <y> <z>",
			"place <player> <world> <x> <y> <z> <MATERIAL>", "sign <player> <world> <x> <y> <z> <line1>|<line2>|<line3>|<line4>",
			"wait <ticks>", "show <player>", "block <world> <x> <y> <z>", "stop");
	private final StandinServer server;

	Console(StandinServer server) {
		this.server = server;
	}

	/**
	 * A wrong verb form: its usage line is printed instead.
	 */
	static class UsageException extends RuntimeException {
		UsageException(String usage) {
			super(usage);
		}
	}

	void execute(String line) {
		// Trailing blanks stay: `tab` completes an empty last word.
		line = line.replace("\r", "").stripLeading();
		if (line.isBlank() || line.startsWith("#")) return;
		String[] words = line.split(" +");
		String verb = words[0].toLowerCase();
		String usage = usage(verb);
		try {
			if (usage == null) {
				server.dispatchCommand(server.getConsoleSender(), line);
			} else {
				verb(verb, words, line);
			}
		} catch (UsageException | IndexOutOfBoundsException exception) {
			server.print("Usage: " + usage);
		} catch (IllegalArgumentException exception) {
			server.print(exception.getMessage() + " (usage: " + usage + ")");
		}
	}

	private static String usage(String verb) {
		for (String usage : USAGE.split("\n")) {
			if (usage.equals(verb) || usage.startsWith(verb + " ")) return usage;
		}
		return null;
	}

	private StandinPlayer player(String name) {
		StandinPlayer player = server.onlinePlayer(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("Not a number: " + text);
		}
	}

	private static Material material(String name) {
		Material material = Material.matchMaterial(name);
		if (material == null) throw new IllegalArgumentException("Unknown material: " + name);
		return material;
	}

	private Block block(String[] words, int from) {
		StandinWorld world = (StandinWorld) server.getWorld(words[from]);
		if (world == null) throw new IllegalArgumentException("Unknown world: " + words[from]);
		return world.getBlockAt(number(words[from + 1]), number(words[from + 2]), number(words[from + 3]));
	}

	private static String rest(String line, int skip) {
		String[] parts = line.split(" +", skip + 1);
		if (parts.length <= skip) throw new UsageException("");
		return parts[skip];
	}

	private void verb(String verb, String[] words, String line) {
		switch (verb) {
		case "join": {
			String name = words[1];
			if (server.onlinePlayer(name) != null) throw new IllegalArgumentException(name + " is already online");
			StandinPlayer player = new StandinPlayer(server, name, words.length > 2 && words[2].equalsIgnoreCase("op"), server.spawn());
			server.addPlayer(player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
			server.getPluginManager().callEvent(event);
			if (event.getJoinMessage() != null) server.broadcastMessage(event.getJoinMessage());
			break;
		}
		case "quit": {
			StandinPlayer player = player(words[1]);
			PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
			server.getPluginManager().callEvent(event);
			player.closeInventory();
			server.removePlayer(player);
			if (event.getQuitMessage() != null) server.broadcastMessage(event.getQuitMessage());
			break;
		}
		case "perm": {
			if (!words[3].equalsIgnoreCase("true") && !words[3].equalsIgnoreCase("false")) throw new UsageException("");
			player(words[1]).permissions.put(words[2].toLowerCase(), Boolean.parseBoolean(words[3].toLowerCase()));
			break;
		}
		case "as":
			server.dispatchCommand(player(words[1]), rest(line, 2));
			break;
		case "tab": {
			StandinPlayer player = player(words[1]);
			String commandLine = line.split(" +", 3).length < 3 ? "" : line.replaceFirst("^\\S+ +\\S+ ", "");
			String[] parts = commandLine.split(" ", -1);
			var command = server.getCommand(parts[0].toLowerCase());
			if (command == null || parts.length < 2) {
				server.print("[" + player.getName() + " tab] ");
				break;
			}
			List<String> completions = command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			server.print("[" + player.getName() + " tab] " + String.join(", ", completions == null ? new ArrayList<>() : completions));
			break;
		}
		case "give": {
			StandinPlayer player = player(words[1]);
			int slot = number(words[2]);
			if (slot < 0 || slot > 40) throw new IllegalArgumentException("Slots are 0-40");
			player.getInventory().setItem(slot, new ItemStack(material(words[3]), words.length > 4 ? number(words[4]) : 1));
			break;
		}
		case "hand":
			player(words[1]).getInventory().setHeldItemSlot(number(words[2]));
			break;
		case "use": {
			StandinPlayer player = player(words[1]);
			ItemStack item = player.getInventory().getItem(player.getInventory().getHeldItemSlot());
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, null, EquipmentSlot.HAND));
			break;
		}
		case "click": {
			StandinPlayer player = player(words[1]);
			if (!player.hasMenuOpen()) throw new IllegalArgumentException(player.getName() + " has no menu open");
			InventoryView view = player.getOpenInventory();
			int raw = number(words[2]);
			if (raw < 0 || raw >= view.countSlots()) throw new IllegalArgumentException("Raw slots of this view are 0-" + (view.countSlots() - 1));
			ClickType click = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT;
			SlotType type = raw < view.getTopInventory().getSize() ? SlotType.CONTAINER : (view.convertSlot(raw) < 9 ? SlotType.QUICKBAR : SlotType.CONTAINER);
			InventoryClickEvent event = new InventoryClickEvent(view, type, raw, click, view.getItem(raw) == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled() && event.getCurrentItem() != null) server.print("[" + player.getName() + "] picks up " + describe(event.getCurrentItem()));
			break;
		}
		case "close":
			player(words[1]).closeInventory();
			break;
		case "drop": {
			StandinPlayer player = player(words[1]);
			int slot = number(words[2]);
			ItemStack item = player.getInventory().getItem(slot);
			if (item == null) throw new IllegalArgumentException("Slot " + slot + " is empty");
			player.getInventory().setItem(slot, null);
			Item dropped = player.getWorld().dropItem(player.getLocation(), item);
			PlayerDropItemEvent event = new PlayerDropItemEvent(player, dropped);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				dropped.remove();
				player.getInventory().setItem(slot, item);
			}
			break;
		}
		case "eat": {
			StandinPlayer player = player(words[1]);
			int slot = number(words[2]);
			ItemStack item = player.getInventory().getItem(slot);
			if (item == null) throw new IllegalArgumentException("Slot " + slot + " is empty");
			PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, item.clone(), EquipmentSlot.HAND);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) break;
			Material type = item.getType();
			Material left = type == Material.POTION ? Material.GLASS_BOTTLE : type == Material.MILK_BUCKET ? Material.BUCKET
					: type == Material.MUSHROOM_STEW || type == Material.BEETROOT_SOUP || type == Material.SUSPICIOUS_STEW ? Material.BOWL : null;
			if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
			else player.getInventory().setItem(slot, null);
			// Every item but milk raises the food level by 6, capped at 20, whatever it is, while
			// a real server's gain depends on the food and also adds saturation.
			if (type == Material.MILK_BUCKET) player.effects.clear();
			else player.setFoodLevel(Math.min(20, player.getFoodLevel() + 6));
			if (left != null) {
				if (player.getInventory().getItem(slot) == null) player.getInventory().setItem(slot, new ItemStack(left));
				else player.getInventory().addItem(new ItemStack(left));
			}
			break;
		}
		case "hunger": {
			StandinPlayer player = player(words[1]);
			FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, number(words[2]));
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) player.setFoodLevel(event.getFoodLevel());
			break;
		}
		case "damage": {
			StandinPlayer player = player(words[1]);
			EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(words[2].toUpperCase()), Double.parseDouble(words[3]));
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) break;
			double health = Math.max(0, player.getHealth() - event.getFinalDamage());
			player.setHealth(health);
			if (health == 0) die(player, null);
			break;
		}
		case "kill":
			die(player(words[1]), words.length > 2 ? player(words[2]) : null);
			break;
		case "respawn": {
			StandinPlayer player = player(words[1]);
			if (!player.isDead()) throw new IllegalArgumentException(player.getName() + " is alive");
			server.respawn(player);
			break;
		}
		case "tp": {
			StandinPlayer player = player(words[1]);
			StandinWorld world = server.world(words[2]);
			player.teleport(new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
			break;
		}
		case "setblock": {
			Block block = server.world(words[1]).getBlockAt(number(words[2]), number(words[3]), number(words[4]));
			block.setType(material(words[5]));
			if (words.length > 6) ((StandinBlock) block).info().facing = BlockFace.valueOf(words[6].toUpperCase());
			break;
		}
		case "break": {
			StandinPlayer player = player(words[1]);
			Block block = block(words, 2);
			BlockBreakEvent event = new BlockBreakEvent(block, player);
			server.getPluginManager().callEvent(event);
			// The block just turns to air with no drops, while a real server drops the block's
			// items unless a listener turns drops off.
			if (!event.isCancelled()) block.setType(Material.AIR);
			break;
		}
		case "place": {
			StandinPlayer player = player(words[1]);
			Block block = block(words, 2);
			Material type = material(words[6]);
			BlockState replaced = block.getState();
			block.setType(type);
			// canBuild is always true here, while a real server works it out, for example from
			// spawn protection, before calling the event.
			BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), new ItemStack(type), player, true, EquipmentSlot.HAND);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) replaced.update(true);
			break;
		}
		case "sign": {
			StandinPlayer player = player(words[1]);
			Block block = block(words, 2);
			String[] lines = Arrays.copyOf((rest(line, 6) + " ").split("\\|", -1), 4);
			for (int i = 0; i < 4; i++) lines[i] = lines[i] == null ? "" : lines[i].strip();
			if (!StandinBlock.isSign(block.getType())) block.setType(Material.OAK_SIGN);
			SignChangeEvent event = new SignChangeEvent(block, player, lines);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				for (int i = 0; i < 4; i++) ((StandinBlock) block).info().lines[i] = event.getLine(i) == null ? "" : event.getLine(i);
			}
			break;
		}
		case "wait": {
			int ticks = number(words[1]);
			for (int i = 0; i < ticks; i++) {
				server.scheduler().awaitAsync();
				server.scheduler().tick();
			}
			server.scheduler().awaitAsync();
			break;
		}
		case "show":
			show(player(words[1]));
			break;
		case "block": {
			StandinBlock block = (StandinBlock) block(words, 1);
			StandinWorld.BlockInfo info = block.info();
			StringBuilder text = new StringBuilder("block " + words[1] + " " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + info.type);
			if (info.facing != null) text.append(" facing ").append(info.facing);
			if (StandinBlock.isSign(info.type)) text.append(" lines [").append(String.join(" | ", strip(info.lines))).append("]");
			if (StandinBlock.isHead(info.type)) {
				String head = StandinProfile.describeHead(info.owner, info.profile);
				text.append(" head ").append(head == null ? "none" : head);
			}
			server.print(text.toString());
			break;
		}
		case "stop":
			server.shutdown();
			break;
		default:
			throw new UsageException("");
		}
	}

	private static String[] strip(String[] lines) {
		String[] stripped = new String[lines.length];
		for (int i = 0; i < lines.length; i++) stripped[i] = ChatColor.stripColor(lines[i]);
		return stripped;
	}

	/**
	 * The victim dies: its inventory becomes the drops, and it stays dead until it respawns.
	 */
	private void die(StandinPlayer victim, StandinPlayer killer) {
		if (victim.isDead()) throw new IllegalArgumentException(victim.getName() + " is already dead");
		victim.killer = killer;
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack item : victim.getInventory().getContents()) {
			if (item != null) drops.add(item.clone());
		}
		String message = victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName());
		PlayerDeathEvent event = new PlayerDeathEvent(victim, drops, 0, message);
		victim.setHealth(0);
		victim.dead = true;
		server.getPluginManager().callEvent(event);
		victim.getInventory().clear();
		for (ItemStack drop : event.getDrops()) victim.getWorld().dropItemNaturally(victim.getLocation(), drop);
		if (event.getDeathMessage() != null) server.broadcastMessage(event.getDeathMessage());
	}

	static String describe(ItemStack item) {
		StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			if (meta.hasDisplayName()) text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
			if (meta.hasLore()) text.append(" lore [").append(String.join(" | ", strip(meta.getLore().toArray(new String[0])))).append("]");
			String head = ((StandinItemMeta) meta).describeHead();
			if (head != null) text.append(" head ").append(head);
		}
		return text.toString();
	}

	private void show(StandinPlayer player) {
		String name = player.getName();
		Location location = player.getLocation();
		server.print("[" + name + " show] location " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ()
				+ ", game mode " + player.getGameMode() + ", health " + player.getHealth() + ", food " + player.getFoodLevel() + (player.isDead() ? ", dead" : ""));
		List<String> effects = new ArrayList<>();
		for (PotionEffect effect : player.getActivePotionEffects()) effects.add(effect.getType().getName() + " " + effect.getAmplifier() + " " + effect.getDuration() + "t");
		server.print("[" + name + " show] effects [" + String.join(", ", effects) + "]");
		ItemStack[] contents = player.getInventory().getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] != null) server.print("[" + name + " show] " + (slot >= 36 ? (slot == 40 ? "off hand" : "armour " + slot) : "slot " + slot) + ": " + describe(contents[slot]));
		}
		if (player.hasMenuOpen()) {
			InventoryView view = player.getOpenInventory();
			Inventory top = view.getTopInventory();
			server.print("[" + name + " show] open \"" + ChatColor.stripColor(view.getTitle()) + "\" (" + top.getSize() + " slots)");
			for (int slot = 0; slot < top.getSize(); slot++) {
				if (top.getItem(slot) != null) server.print("[" + name + " show]   " + slot + ": " + describe(top.getItem(slot)));
			}
		}
		List<String> sidebar = ((StandinScoreboard) player.getScoreboard()).sidebar();
		if (!sidebar.isEmpty()) {
			server.print("[" + name + " show] sidebar \"" + ChatColor.stripColor(sidebar.get(0)) + "\"");
			for (String entry : sidebar.subList(1, sidebar.size())) server.print("[" + name + " show]   " + ChatColor.stripColor(entry));
		}
		for (StandinItem item : ((StandinWorld) player.getWorld()).items) server.print("[" + name + " show] on the ground: " + describe(item.getItemStack()));
		RegisteredServiceProvider<Economy> economy = server.getServicesManager().getRegistration(Economy.class);
		if (economy != null) server.print("[" + name + " show] Vault balance " + economy.getProvider().getBalance(player));
	}

}
