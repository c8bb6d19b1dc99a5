// Stand-in for the LeaderHeadsRevamped plug-in: its command "leaderheads enable <statistic>", which records the statistic.
package standin.plugins;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Records each statistic name from "enable <statistic>" in an in-memory set without checking the
 * name, and replies with a usage line to any other arguments.
 */
public class LeaderHeadsRevamped extends JavaPlugin implements CommandExecutor {
	private final Set<String> statistics = ConcurrentHashMap.newKeySet();

	public LeaderHeadsRevamped(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		super(loader, description, dataFolder, file);
	}

	@Override
	public void onEnable() {
		PluginCommand command = getCommand("leaderheads");
		if (command != null) command.setExecutor(this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 2 && args[0].equalsIgnoreCase("enable")) {
			if (statistics.add(args[1])) sender.sendMessage("Enabled statistic " + args[1]);
			else sender.sendMessage("Statistic " + args[1] + " is already enabled");
		} else {
			sender.sendMessage("Usage: /" + label + " enable <statistic>");
		}
		return true;
	}
}
