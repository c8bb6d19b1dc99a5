// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plug-in with its data folder,
// the files of its jar and its commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginBase;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin extends PluginBase {
	private boolean isEnabled = false;
	private Server server;
	private File file;
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;
	private Logger logger;

	public JavaPlugin() {
		ClassLoader classLoader = getClass().getClassLoader();
		// Bukkit throws unless a PluginClassLoader loaded the plug-in class itself. This stub also
		// takes the loader that is building a main class on this thread, so a main class already
		// on the parent class path still gets initialised.
		PluginClassLoader pluginLoader = classLoader instanceof PluginClassLoader ? (PluginClassLoader) classLoader : PluginClassLoader.INITIALIZING.get();
		if (pluginLoader == null) throw new IllegalStateException("JavaPlugin requires " + PluginClassLoader.class.getName());
		pluginLoader.initialize(this);
	}

	protected JavaPlugin(JavaPluginLoader loader, PluginDescriptionFile description, File dataFolder, File file) {
		init(loader.server, description, dataFolder, file, getClass().getClassLoader());
	}

	final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader classLoader) {
		this.server = server;
		this.file = file;
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
		this.logger = Logger.getLogger(description.getName());
	}

	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final Server getServer() {
		return server;
	}

	@Override
	public final boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public InputStream getResource(String filename) {
		try {
			URL url = classLoader.getResource(filename);
			if (url == null) return null;
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			return connection.getInputStream();
		} catch (IOException exception) {
			return null;
		}
	}

	@Override
	public void saveResource(String resourcePath, boolean replace) {
		if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
		resourcePath = resourcePath.replace('\\', '/');
		InputStream in = getResource(resourcePath);
		if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
		File outFile = new File(dataFolder, resourcePath);
		try (InputStream input = in) {
			outFile.getParentFile().mkdirs();
			if (!outFile.exists() || replace) {
				Files.copy(input, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
			}
		} catch (IOException exception) {
			logger.severe("Could not save " + outFile.getName() + " to " + outFile + ": " + exception);
		}
	}

	public PluginCommand getCommand(String name) {
		// Looks the name up exactly as given, while Bukkit lower-cases it and also tries the
		// plug-in-name-prefixed form before giving up.
		PluginCommand command = server.getPluginCommand(name);
		return command == null || command.getPlugin() != this ? null : command;
	}

	protected final void setEnabled(boolean enabled) {
		if (isEnabled != enabled) {
			isEnabled = enabled;
			if (isEnabled) onEnable();
			else onDisable();
		}
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public String toString() {
		return description.getFullName();
	}

}
