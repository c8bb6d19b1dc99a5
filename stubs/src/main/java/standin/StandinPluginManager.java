// Stand-in server: the plug-in manager: plug-ins by name, the event bus (handlers by priority,
// ignoreCancelled) and registered permissions.
package standin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandinPluginManager implements PluginManager {
	private final StandinServer server;
	final JavaPluginLoader loader;
	final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new LinkedHashMap<>();

	@SuppressWarnings("deprecation")
	StandinPluginManager(StandinServer server) {
		this.server = server;
		this.loader = new JavaPluginLoader(server);
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name.replace(' ', '_'));
	}

	@Override
	public void callEvent(Event event) {
		// No thread check is made, unlike Bukkit, which throws when an asynchronous event is fired
		// on the main thread or a synchronous one off it.
		for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
			if (!registration.getPlugin().isEnabled()) continue;
			try {
				registration.callEvent(event);
			} catch (Throwable exception) {
				Throwable cause = exception.getCause() == null ? exception : exception.getCause();
				server.log("Could not pass event " + event.getEventName() + " to " + registration.getPlugin().getDescription().getFullName() + ": " + cause);
				server.logStackTrace(cause);
			}
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
		for (Map.Entry<Class<? extends Event>, Set<RegisteredListener>> entry : loader.createRegisteredListeners(listener, plugin).entrySet()) {
			getEventListeners(getRegistrationClass(entry.getKey())).registerAll(entry.getValue());
		}
	}

	private HandlerList getEventListeners(Class<? extends Event> type) {
		try {
			Method method = type.getDeclaredMethod("getHandlerList");
			method.setAccessible(true);
			return (HandlerList) method.invoke(null);
		} catch (Exception exception) {
			throw new IllegalPluginAccessException(exception.toString());
		}
	}

	private Class<? extends Event> getRegistrationClass(Class<? extends Event> clazz) {
		try {
			clazz.getDeclaredMethod("getHandlerList");
			return clazz;
		} catch (NoSuchMethodException exception) {
			if (clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Event.class) && Event.class.isAssignableFrom(clazz.getSuperclass())) {
				return getRegistrationClass(clazz.getSuperclass().asSubclass(Event.class));
			}
			throw new IllegalPluginAccessException("Unable to find handler list for event " + clazz.getName() + ". Static getHandlerList method required!");
		}
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		try {
			loader.enablePlugin(plugin);
		} catch (Throwable exception) {
			server.log("Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?): " + exception);
			server.logStackTrace(exception);
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		try {
			loader.disablePlugin(plugin);
		} catch (Throwable exception) {
			server.log("Error occurred while disabling " + plugin.getDescription().getFullName() + ": " + exception);
			server.logStackTrace(exception);
		}
		// Tasks and listeners are dropped, but services the plug-in registered stay, where Bukkit
		// also unregisters its services and plug-in channels on disable.
		server.getScheduler().cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
	}

	@Override
	public void addPermission(Permission perm) {
		String name = perm.getName().toLowerCase();
		if (permissions.containsKey(name)) throw new IllegalArgumentException("The permission " + name + " is already defined!");
		permissions.put(name, perm);
	}

	@Override
	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase());
	}
}
