// Stand-in for the Bukkit API (org.bukkit.plugin.InvalidPluginException).
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {
	public InvalidPluginException(Throwable cause) {
		super(cause);
	}

	public InvalidPluginException(String message) {
		super(message);
	}
}
