package com.selnebex.alonsopvp.utils;

import com.selnebex.alonsopvp.others.FileManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Server detection, start and stop banners, and the update check shared by the plugin.
 */
public class AlonsoUtils {

	/**
	 * Colours used by the console banners and the auto-update lines.
	 */
	public static String first = "\u00a7b";
	public static String second = "\u00a73";

	/**
	 * Detected once, when this class loads, so static callers such as KitData can read it before
	 * PluginUtils exists.
	 */
	public static ServerVersion serverVersion = ServerVersion.detect();

	/**
	 * Set on the first getServerType call and kept after that. Null means the server type has not
	 * been looked up yet.
	 */
	private static ServerType serverType = null;

	/**
	 * What every AlonsoPvP main class offers to the classes that only need its files and utils.
	 */
	public interface AlonsoPlugin {
		JavaPlugin getMain();
		PluginUtils getPluginUtils();
		FileManager getFiles();
		JavaPlugin getPlugin();
	}

	/**
	 * Minecraft versions by minor number. A newer server than the last constant is treated as the
	 * last constant, an older one as v1_8.
	 */
	public enum ServerVersion {
		/**
		 * Each ordinal equals the minor number minus 8, and both detect and the comparisons rely
		 * on this. Constants must stay in order, with no gaps.
		 */
		v1_8, v1_9, v1_10, v1_11, v1_12, v1_13, v1_14, v1_15, v1_16, v1_17, v1_18, v1_19, v1_20, v1_21;

		/**
		 * False when the minor number was outside the known range or could not be read.
		 */
		private static boolean known = true;

		public boolean isV1_8() {
			return this == v1_8;
		}

		/**
		 * Compares ordinals, so v1_8 against v1_12 is true and v1_13 against v1_12 is false.
		 */
		public boolean isOlderEqualThan(ServerVersion version) {
			return ordinal() <= version.ordinal();
		}

		public boolean isNewerEqualThanV1_13() {
			return ordinal() >= v1_13.ordinal();
		}

		/**
		 * Reads the minor number from the Bukkit version, e.g. "1.20.4-R0.1-SNAPSHOT" gives v1_20.
		 * Without a running server (or with an unreadable text) the newest constant is used.
		 */
		private static ServerVersion detect() {
			ServerVersion[] values = values();
			try {
				// "1.20.4-R0.1-SNAPSHOT" becomes "1.20.4". Its second number is 20, which gives
				// index 12 and so v1_20.
				String version = Bukkit.getBukkitVersion().split("-")[0];
				int minor = Integer.parseInt(version.split("\\.")[1]);
				// Version 1.7 gives -1 and falls back to v1_8. Version 1.22 gives 14, past the
				// last index of 13, and falls back to v1_21.
				int index = minor - 8;
				if(index < 0) {
					known = false;
					return v1_8;
				} else if(index >= values.length) {
					known = false;
					return values[values.length - 1];
				}
				return values[index];
			} catch (Exception exception) {
				known = false;
				return values[values.length - 1];
			}
		}

		@Override
		public String toString() {
			// v1_20 prints as "1.20".
			return name().substring(1).replace("_", ".");
		}
	}

	/**
	 * Kind of server software. Paper is built on Spigot, so both offer the Spigot API.
	 */
	public enum ServerType {
		BUKKIT("Bukkit"), SPIGOT("Spigot"), PAPER("Paper");

		private final String displayName;

		ServerType(String displayName) {
			this.displayName = displayName;
		}

		public boolean isSpigot() {
			return this == SPIGOT || this == PAPER;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * Paper is told by its configuration classes, Spigot by the Player.Spigot API class.
	 */
	public static ServerType getServerType() {
		if(serverType == null) {
			// Paper must be checked first, because a Paper server also has the Spigot class. The
			// two class names cover older and newer Paper configuration layouts.
			if(hasClass("com.destroystokyo.paper.PaperConfig") || hasClass("io.papermc.paper.configuration.Configuration")) {
				serverType = ServerType.PAPER;
			} else if(hasClass("org.bukkit.entity.Player$Spigot")) {
				serverType = ServerType.SPIGOT;
			} else {
				serverType = ServerType.BUKKIT;
			}
		}
		return serverType;
	}

	private static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException | LinkageError exception) {
			return false;
		}
	}

	public static void sendEnableText(JavaPlugin plugin) {
		LocalUtils.log(second + "=============================================");
		LocalUtils.log(first + "  AlonsoPvP " + second + "v" + plugin.getDescription().getVersion() + first + " is starting..");
		LocalUtils.log(first + "  Server: " + second + getServerType() + " " + serverVersion);
		LocalUtils.log(second + "=============================================");
	}

	public static void sendDisableText() {
		LocalUtils.log(second + "=============================================");
		LocalUtils.log(first + "  AlonsoPvP has been disabled. Bye!");
		LocalUtils.log(second + "=============================================");
	}

	/**
	 * Only logs: an unknown version still runs, with the nearest known one.
	 */
	public static boolean isSupported() {
		// known is written only by detect, which ran when serverVersion was assigned.
		if(ServerVersion.known) {
			LocalUtils.logp("Server version " + serverVersion + " is supported.");
		} else {
			// Prints the raw Bukkit text, because serverVersion holds only the fallback.
			LocalUtils.logp("&cServer version " + Bukkit.getBukkitVersion() + " is not known. Running as " + serverVersion + "..");
		}
		return ServerVersion.known;
	}

	/**
	 * Server details and which optional plugins are installed. Hooks are looked up once, by
	 * plugin name, when this is built.
	 */
	public static class PluginUtils {
		private final boolean placeholderApiSupported, protocolLibSupported, nbtApiSupported;

		/**
		 * Build this after the hooked plugins have loaded, because the three flags never change
		 * afterwards.
		 */
		public PluginUtils(AlonsoPlugin plugin) {
			placeholderApiSupported = hasPlaceholderApiSupport();
			protocolLibSupported = Bukkit.getPluginManager().getPlugin("ProtocolLib") != null;
			nbtApiSupported = Bukkit.getPluginManager().getPlugin("NBTAPI") != null;
		}

		public boolean isV1_8() {
			return serverVersion.isV1_8();
		}

		public ServerVersion getServerVersion() {
			return serverVersion;
		}

		public ServerType getServerType() {
			return AlonsoUtils.getServerType();
		}

		public boolean isPlaceholderApiSupported() {
			return placeholderApiSupported;
		}

		public boolean isProtocolLibSupported() {
			return protocolLibSupported;
		}

		public boolean isNbtApiSupported() {
			return nbtApiSupported;
		}

		/**
		 * Custom model data came with 1.14.
		 */
		public boolean isCustomModelSupported() {
			return !serverVersion.isOlderEqualThan(ServerVersion.v1_13);
		}

		/**
		 * Asks the plugin manager each time, for callers that hold no PluginUtils.
		 */
		public static boolean hasPlaceholderApiSupport() {
			return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null;
		}
	}

	/**
	 * Reads the latest version off the main thread: from Updates.Url when it is set, otherwise
	 * from SpigotMC's update endpoint for the resource. When notify is on, joining players with
	 * the permission are told once a different version was found.
	 */
	public static class Updater implements Listener {
		private static final String SPIGOT_URL = "https://api.spigotmc.org/legacy/update.php?resource=";

		private final String resourceId, permission, message, address, currentVersion;
		/**
		 * volatile because the async check writes it and joins on the main thread read it.
		 */
		private volatile String latestVersion = null;

		public Updater(AlonsoPlugin plugin, String resourceId, boolean notify, String permission, String message) {
			this.resourceId = resourceId;
			this.currentVersion = plugin.getPlugin().getDescription().getVersion();
			// Config is read here, on the main thread. A null permission falls back to the admin
			// one, which Bukkit gives to operators when nobody registered it.
			String customUrl = plugin.getFiles().getConfig().get().getString("Updates.Url", "");
			// A blank or whitespace-only Url means the SpigotMC address with the resource id
			// appended.
			this.address = customUrl == null || customUrl.trim().isEmpty() ? SPIGOT_URL + resourceId : customUrl.trim();
			this.permission = permission != null ? permission
					: plugin.getFiles().getConfig().get().getString("Permissions.Admin", "alonsopvp.admin");
			this.message = message != null ? message
					: "&9[AlonsoPvP] &bVersion &6{VERSION} &bis available, you have &6{CURRENT}&b. &7https://www.spigotmc.org/resources/{RESOURCE}/";
			// The listener is registered at once. Until the check finishes, latestVersion stays
			// null and nobody is told.
			Bukkit.getScheduler().runTaskAsynchronously(plugin.getPlugin(), this::check);
			if(notify) Bukkit.getPluginManager().registerEvents(this, plugin.getPlugin());
		}

		private void check() {
			try {
				URLConnection connection = new URL(address).openConnection();
				// Connecting and reading are each limited to five seconds, so an endpoint that
				// does not answer cannot hold the task forever.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				String line;
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
					// Only the first line is read. The version is expected on that line by itself.
					line = reader.readLine();
				}
				if(line == null || line.trim().isEmpty()) {
					LocalUtils.logp("&cUpdate check got no version from " + address + ".");
					return;
				}
				latestVersion = line.trim();
				if(isUpdateAvailable()) {
					LocalUtils.logp("&eA new version is available: &6" + latestVersion + " &e(running " + currentVersion + ").");
				} else {
					LocalUtils.logp("You are running the latest version (" + currentVersion + ").");
				}
			} catch (Exception exception) {
				// One line, no stack trace: being offline is normal for many servers.
				LocalUtils.logp("&cCouldn't check for updates at " + address + ": " + exception);
			}
		}

		private boolean isUpdateAvailable() {
			// Any difference counts, older versions too. Running "1.2" while "1.1" is found is
			// still reported.
			return latestVersion != null && !latestVersion.equals(currentVersion);
		}

		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
			Player player = e.getPlayer();
			if(isUpdateAvailable() && player.hasPermission(permission)) {
				// Placeholders are filled before colouring, so & codes inside the filled-in values
				// are translated as well.
				player.sendMessage(LocalUtils.colorize(message
						.replace("{VERSION}", latestVersion)
						.replace("{CURRENT}", currentVersion)
						.replace("{RESOURCE}", resourceId)
						.replace("{PLAYER}", player.getName())));
			}
		}
	}
}
