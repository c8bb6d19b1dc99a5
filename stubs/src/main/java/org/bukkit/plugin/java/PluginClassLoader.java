// Stand-in for the Bukkit API (org.bukkit.plugin.java.PluginClassLoader): the class loader of one
// plug-in jar or classes folder, which also finds the classes of the other loaded plug-ins.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

final class PluginClassLoader extends URLClassLoader {
	/**
	 * The loader whose main class is being made on this thread: a plug-in whose classes the parent
	 * already holds (a test's classpath) finds its loader here.
	 */
	static final ThreadLocal<PluginClassLoader> INITIALIZING = new ThreadLocal<>();
	private final JavaPluginLoader loader;
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private final File file;
	final JavaPlugin plugin;

	PluginClassLoader(JavaPluginLoader loader, ClassLoader parent, PluginDescriptionFile description, File dataFolder, File file) throws MalformedURLException, ReflectiveOperationException {
		super(new URL[] {file.toURI().toURL()}, parent);
		this.loader = loader;
		this.description = description;
		this.dataFolder = dataFolder;
		this.file = file;
		loader.loaders.add(this);
		INITIALIZING.set(this);
		try {
			Class<?> mainClass = Class.forName(description.getMain(), true, this);
			plugin = mainClass.asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		} finally {
			INITIALIZING.remove();
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			return super.findClass(name);
		} catch (ClassNotFoundException exception) {
			// A plug-in that uses another one's API finds its classes in that plug-in's loader.
			for (PluginClassLoader other : loader.loaders) {
				if (other != this) try {
					return other.findOwnClass(name);
				} catch (ClassNotFoundException notThere) {
				}
			}
			throw exception;
		}
	}

	private Class<?> findOwnClass(String name) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			return loaded != null ? loaded : super.findClass(name);
		}
	}

	@Override
	public URL getResource(String name) {
		// The plug-in's own files come first, as they do from its jar.
		URL url = findResource(name);
		// Unlike Bukkit, which looks only in the plug-in's own file, a miss falls back to the
		// parent.
		return url != null ? url : super.getResource(name);
	}

	void initialize(JavaPlugin javaPlugin) {
		javaPlugin.init(loader.server, description, dataFolder, file, this);
	}
}
