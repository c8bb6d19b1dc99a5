// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPluginLoader): loads a plug-in by its
// plugin.yml, enables and disables it, and finds a listener's @EventHandler methods.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.RegisteredListener;

public final class JavaPluginLoader implements PluginLoader {
	final Server server;
	final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

	@Deprecated
	public JavaPluginLoader(Server instance) {
		this.server = instance;
	}

	@Override
	public Plugin loadPlugin(File file) throws InvalidPluginException {
		PluginDescriptionFile description;
		try {
			description = getPluginDescription(file);
		} catch (InvalidDescriptionException exception) {
			throw new InvalidPluginException(exception);
		}
		// The data folder goes under plugins in the world container, wherever the jar lies, while
		// Bukkit puts it beside the jar in the jar's own folder.
		File dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
		try {
			return new PluginClassLoader(this, getClass().getClassLoader(), description, dataFolder, file).plugin;
		} catch (InvocationTargetException exception) {
			throw new InvalidPluginException(exception.getCause());
		} catch (Exception exception) {
			throw new InvalidPluginException(exception);
		}
	}

	@Override
	public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
		try {
			// A classes folder with a plugin.yml is read too, while Bukkit reads only jar files.
			if (file.isDirectory()) {
				try (InputStream stream = new FileInputStream(new File(file, "plugin.yml"))) {
					return new PluginDescriptionFile(stream);
				}
			}
			try (JarFile jar = new JarFile(file)) {
				if (jar.getJarEntry("plugin.yml") == null) throw new InvalidDescriptionException("Jar does not contain plugin.yml");
				try (InputStream stream = jar.getInputStream(jar.getJarEntry("plugin.yml"))) {
					return new PluginDescriptionFile(stream);
				}
			}
		} catch (IOException exception) {
			throw new InvalidDescriptionException(exception, "Cannot read plugin.yml");
		}
	}

	public Map<Class<? extends Event>, Set<RegisteredListener>> createRegisteredListeners(Listener listener, Plugin plugin) {
		Map<Class<? extends Event>, Set<RegisteredListener>> ret = new HashMap<>();
		Set<Method> methods = new LinkedHashSet<>();
		for (Method method : listener.getClass().getMethods()) methods.add(method);
		for (Method method : listener.getClass().getDeclaredMethods()) methods.add(method);
		for (Method method : new HashSet<>(methods)) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.isBridge() || method.isSynthetic()) continue;
			if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
				continue;
			}
			Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
			method.setAccessible(true);
			ret.computeIfAbsent(eventClass, key -> new LinkedHashSet<>()).add(new RegisteredListener(listener, (target, event) -> {
				if (!eventClass.isAssignableFrom(event.getClass())) return;
				try {
					method.invoke(target, event);
				} catch (InvocationTargetException exception) {
					throw new EventException(exception.getCause());
				} catch (Throwable throwable) {
					throw new EventException(throwable);
				}
			}, handler.priority(), plugin, handler.ignoreCancelled()));
		}
		return ret;
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			// No PluginEnableEvent is called, and an exception from onEnable propagates, while
			// Bukkit logs it and then calls the event.
			plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
			((JavaPlugin) plugin).setEnabled(true);
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
			((JavaPlugin) plugin).setEnabled(false);
		}
	}
}
