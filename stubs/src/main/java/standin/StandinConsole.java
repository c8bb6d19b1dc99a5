// Stand-in server: the console, which holds every permission and prints what it is sent.
package standin;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.permissions.Permission;

public class StandinConsole implements ConsoleCommandSender {
	private final StandinServer server;

	StandinConsole(StandinServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		if (message == null) return;
		for (String line : message.split("\n")) server.print(ChatColor.stripColor(line));
	}

	@Override
	public void sendMessage(String... messages) {
		for (String message : messages) sendMessage(message);
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		// Always true here, even for permissions Bukkit defaults to false or to non-operators
		// only.
		return true;
	}

	@Override
	public boolean hasPermission(Permission perm) {
		return true;
	}
}
