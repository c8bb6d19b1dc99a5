// Stand-in server: a plain host for a Bukkit plug-in. It loads plug-ins by their plugin.yml, runs
// them on a simulated clock, holds the players and worlds that the console verbs play, and prints
// what the players would see. It is no Minecraft server: nothing connects to it.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandinServer implements Server {
	/**
	 * The stand-in plug-ins that `--with` starts, by name.
	 */
	static final Map<String, String> STANDIN_PLUGINS = new LinkedHashMap<>();

	static {
		STANDIN_PLUGINS.put("Vault", "net.milkbowl.vault.Vault");
		STANDIN_PLUGINS.put("PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin");
		STANDIN_PLUGINS.put("VaultMultipliers", "com.selnebex.vaultmultipliers.VaultMultipliers");
		STANDIN_PLUGINS.put("AlonsoLevels", "com.selnebex.alonsolevels.AlonsoLevels");
		STANDIN_PLUGINS.put("AlonsoLeaderboards", "com.selnebex.alonsoleaderboards.AlonsoLeaderboards");
		STANDIN_PLUGINS.put("LeaderHeadsRevamped", "standin.plugins.LeaderHeadsRevamped");
		STANDIN_PLUGINS.put("NBTAPI", "standin.plugins.NBTAPI");
	}

	private final File worldContainer;
	private final PrintStream out;
	private StringBuilder capture;
	private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
	final Map<UUID, String> playedBefore = new LinkedHashMap<>();
	private final Map<String, StandinWorld> worlds = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new LinkedHashMap<>();
	private final StandinPluginManager pluginManager;
	private final StandinScheduler scheduler = new StandinScheduler(this);
	private final StandinConsole console = new StandinConsole(this);
	private final StandinScoreboard.Manager scoreboardManager = new StandinScoreboard.Manager();
	private final StandinItemFactory itemFactory = new StandinItemFactory();
	private final Logger logger = Logger.getLogger("Server");
	private final ServicesManager servicesManager = new ServicesManager() {
		@Override
		public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
			// One provider is kept per service, the last registered whatever its priority; Bukkit
			// keeps them all, and getRegistration gives the one of highest priority.
			services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
			return (RegisteredServiceProvider<T>) services.get(service);
		}
	};

	public StandinServer(File worldContainer, PrintStream out) {
		this.worldContainer = worldContainer;
		this.out = out;
		this.pluginManager = new StandinPluginManager(this);
		worlds.put("world", new StandinWorld(this, "world"));
		File[] folders = worldContainer.listFiles(folder -> new File(folder, "blocks.yml").isFile());
		for (File folder : folders == null ? new File[0] : folders) {
			try {
				world(folder.getName()).load(folder);
			} catch (IOException | RuntimeException exception) {
				print("[Server] Could not load world " + folder.getName() + ": " + exception);
			}
		}
		Bukkit.setServer(this);
		LogManager.getLogManager().reset();
		Logger root = Logger.getLogger("");
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String level = record.getLevel() == Level.INFO ? "" : record.getLevel().getName() + ": ";
				print("[" + record.getLoggerName() + "] " + level + ChatColor.stripColor(record.getMessage()));
				if (record.getThrown() != null) logStackTrace(record.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		writeBStatsConfig();
	}

	/**
	 * A fresh server has no bStats settings; these keep bStats from sending anything out of this
	 * machine.
	 */
	private void writeBStatsConfig() {
		File file = new File(new File(new File(worldContainer, "plugins"), "bStats"), "config.yml");
		if (file.exists()) return;
		YamlConfiguration config = new YamlConfiguration();
		config.set("enabled", false);
		config.set("serverUuid", UUID.randomUUID().toString());
		config.set("logFailedRequests", false);
		try {
			config.save(file);
		} catch (IOException exception) {
			log("Could not write " + file + ": " + exception);
		}
	}

	synchronized void print(String line) {
		out.println(line);
		out.flush();
		if (capture != null) capture.append(line).append('\n');
	}

	void log(String message) {
		print("[Server] " + message);
	}

	void logStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		for (String line : writer.toString().split("\n")) print("  " + line.stripTrailing());
	}

	/**
	 * Runs one console line and returns what it printed.
	 */
	public String run(String line) {
		StringBuilder printed = new StringBuilder();
		synchronized (this) {
			capture = printed;
		}
		try {
			new Console(this).execute(line);
		} finally {
			synchronized (this) {
				capture = null;
			}
		}
		return printed.toString();
	}

	/**
	 * Loads a plug-in jar or classes folder, with its commands, and calls its onLoad.
	 */
	public Plugin loadPlugin(File file) throws InvalidPluginException {
		Plugin plugin = pluginManager.loader.loadPlugin(file);
		register(plugin);
		return plugin;
	}

	/**
	 * Makes one of the stand-in plug-ins that `--with` names.
	 */
	public Plugin loadStandinPlugin(String name, String... commandNames) throws ReflectiveOperationException {
		String className = STANDIN_PLUGINS.get(name);
		if (className == null) throw new IllegalArgumentException("No stand-in plug-in named " + name + "; known: " + STANDIN_PLUGINS.keySet());
		PluginDescriptionFile description = new PluginDescriptionFile(name, "standin", className);
		File dataFolder = new File(new File(worldContainer, "plugins"), name);
		Plugin plugin = (Plugin) Class.forName(className).getConstructor(JavaPluginLoader.class, PluginDescriptionFile.class, File.class, File.class)
				.newInstance(pluginManager.loader, description, dataFolder, new File(className));
		if (name.equals("LeaderHeadsRevamped")) commands.put("leaderheads", new PluginCommand("leaderheads", plugin));
		register(plugin);
		return plugin;
	}

	private void register(Plugin plugin) {
		if (pluginManager.plugins.containsKey(plugin.getName())) throw new IllegalArgumentException("Ambiguous plugin name " + plugin.getName());
		pluginManager.plugins.put(plugin.getName(), plugin);
		// Commands are registered here at load and stay after a disable, while CraftBukkit
		// registers a plug-in's commands as it enables it. Only usage and aliases are read, so a
		// command's permission and description from plugin.yml are not applied.
		for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			Object usage = entry.getValue().get("usage");
			if (usage != null) command.setUsage(usage.toString());
			Object aliases = entry.getValue().get("aliases");
			if (aliases instanceof List) {
				List<String> names = new ArrayList<>();
				for (Object alias : (List<?>) aliases) names.add(alias.toString());
				command.setAliases(names);
			} else if (aliases != null) {
				command.setAliases(Arrays.asList(aliases.toString()));
			}
			commands.put(entry.getKey().toLowerCase(), command);
		}
		plugin.onLoad();
	}

	/**
	 * Enables the loaded plug-ins, each after the plug-ins it soft-depends on.
	 */
	public void enablePlugins() {
		List<Plugin> order = new ArrayList<>();
		for (Plugin plugin : pluginManager.plugins.values()) addInOrder(plugin, order, new ArrayList<>());
		for (Plugin plugin : order) pluginManager.enablePlugin(plugin);
	}

	private void addInOrder(Plugin plugin, List<Plugin> order, List<Plugin> visiting) {
		if (order.contains(plugin) || visiting.contains(plugin)) return;
		visiting.add(plugin);
		// Only softdepend orders plug-ins here; Bukkit also orders by depend and loadbefore and
		// refuses a plug-in whose depend is missing.
		for (String name : plugin.getDescription().getSoftDepend()) {
			Plugin dependency = pluginManager.getPlugin(name);
			if (dependency != null) addInOrder(dependency, order, visiting);
		}
		order.add(plugin);
	}

	/**
	 * Disables every plug-in, the last enabled first, and saves the worlds.
	 */
	public void shutdown() {
		scheduler.awaitAsync();
		List<Plugin> plugins = new ArrayList<>(pluginManager.plugins.values());
		for (int i = plugins.size() - 1; i >= 0; i--) pluginManager.disablePlugin(plugins.get(i));
		for (StandinWorld world : worlds.values()) {
			try {
				world.save(new File(worldContainer, world.getName()));
			} catch (IOException exception) {
				log("Could not save world " + world.getName() + ": " + exception);
			}
		}
	}

	Collection<StandinPlayer> onlinePlayers() {
		return new ArrayList<>(players.values());
	}

	StandinPlayer onlinePlayer(String name) {
		return players.get(name.toLowerCase());
	}

	void addPlayer(StandinPlayer player) {
		players.put(player.getName().toLowerCase(), player);
		playedBefore.put(player.getUniqueId(), player.getName());
	}

	void removePlayer(StandinPlayer player) {
		players.remove(player.getName().toLowerCase());
		player.online = false;
	}

	void respawn(StandinPlayer player) {
		PlayerRespawnEvent event = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation(), false);
		pluginManager.callEvent(event);
		player.dead = false;
		player.killer = null;
		player.setHealth(player.getMaxHealth());
		player.setFoodLevel(20);
		player.setFireTicks(0);
		player.setFallDistance(0);
		player.teleport(event.getRespawnLocation());
	}

	StandinScheduler scheduler() {
		return scheduler;
	}

	@Override
	public String getName() {
		return "Standin";
	}

	@Override
	public String getVersion() {
		return "standin (MC: 1.20.4)";
	}

	@Override
	public String getBukkitVersion() {
		return "1.20.4-R0.1-SNAPSHOT";
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return onlinePlayers();
	}

	@Override
	public boolean getOnlineMode() {
		return false;
	}

	@Override
	public Player getPlayer(String name) {
		StandinPlayer exact = players.get(name.toLowerCase());
		if (exact != null) return exact;
		// The first online player, in join order, whose name starts with the given text is
		// returned; Bukkit picks the match whose name is closest in length to it.
		for (StandinPlayer player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
		}
		return null;
	}

	@Override
	public Player getPlayer(UUID id) {
		for (StandinPlayer player : players.values()) {
			if (player.getUniqueId().equals(id)) return player;
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		StandinPlayer player = players.get(name.toLowerCase());
		return player != null ? player : new StandinOfflinePlayer(this, name, StandinPlayer.offlineUuid(name));
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player player = getPlayer(id);
		return player != null ? player : new StandinOfflinePlayer(this, playedBefore.get(id), id);
	}

	@Override
	public World getWorld(String name) {
		// The lookup is case-sensitive here, where Bukkit looks worlds up by lower-cased name.
		return worlds.get(name);
	}

	StandinWorld world(String name) {
		return worlds.computeIfAbsent(name, key -> new StandinWorld(this, key));
	}

	@Override
	public StandinPluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public StandinScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public int broadcastMessage(String message) {
		int count = 0;
		// Every online player and the console get the text, with no permission check and no
		// BroadcastMessageEvent; Bukkit sends it only to senders subscribed to
		// bukkit.broadcast.user.
		for (StandinPlayer player : onlinePlayers()) {
			player.sendMessage(message);
			count++;
		}
		console.sendMessage(message);
		return count;
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size <= 0 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
		return new StandinInventory(owner, size, title);
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.startsWith("/") ? commandLine.substring(1).split(" ", -1) : commandLine.split(" ", -1);
		String label = parts[0].toLowerCase();
		Command command = getCommand(label);
		if (command == null && label.equals("say") && parts.length > 1) {
			// Minecraft's own /say, the usual reward command: "[Server] text" from the console.
			broadcastMessage("[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + String.join(" ", Arrays.copyOfRange(parts, 1, parts.length)));
			return true;
		}
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable exception) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			log("Unhandled exception executing '" + commandLine + "': " + exception);
			logStackTrace(exception);
		}
		return true;
	}

	/**
	 * Labels are matched against command names, then aliases; Bukkit's command map also answers to
	 * plugin:label forms, which find nothing here.
	 */
	PluginCommand getCommand(String label) {
		PluginCommand command = commands.get(label);
		if (command != null) return command;
		for (PluginCommand candidate : commands.values()) {
			if (candidate.getAliases().contains(label)) return candidate;
		}
		return null;
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	@Override
	public PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
		return new StandinProfile(uniqueId, name);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public ItemFactory getItemFactory() {
		return itemFactory;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return getCommand(name.toLowerCase());
	}

	@Override
	public File getWorldContainer() {
		return worldContainer;
	}

	Location spawn() {
		return world("world").getSpawnLocation();
	}
}
