// Stand-in for the Bukkit API (org.bukkit.command.Command).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
	private final String name;
	private List<String> aliases = new ArrayList<>();
	private String usage = "";

	protected Command(String name) {
		this.name = name;
	}

	public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
		// As Bukkit's: the online players whose names start with the last word.
		List<String> names = new ArrayList<>();
		if (args.length == 0) return names;
		String last = args[args.length - 1].toLowerCase();
		// Bukkit's loop skips players that a sending player cannot see; this one adds every online
		// player whose name matches.
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(last)) names.add(player.getName());
		}
		names.sort(String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public String getUsage() {
		return usage;
	}

	public Command setUsage(String usage) {
		this.usage = usage;
		return this;
	}
}
