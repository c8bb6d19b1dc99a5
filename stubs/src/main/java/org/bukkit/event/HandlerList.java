// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): the listeners of one event class, by
// priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> ALL_LISTS = new ArrayList<>();
	private final EnumMap<EventPriority, List<RegisteredListener>> handlerSlots = new EnumMap<>(EventPriority.class);
	private volatile RegisteredListener[] handlers = null;

	public HandlerList() {
		for (EventPriority priority : EventPriority.values()) handlerSlots.put(priority, new ArrayList<>());
		synchronized (ALL_LISTS) {
			ALL_LISTS.add(this);
		}
	}

	public static void unregisterAll() {
		synchronized (ALL_LISTS) {
			for (HandlerList list : ALL_LISTS) {
				synchronized (list) {
					list.handlerSlots.values().forEach(List::clear);
					list.handlers = null;
				}
			}
		}
	}

	public static void unregisterAll(Plugin plugin) {
		synchronized (ALL_LISTS) {
			for (HandlerList list : ALL_LISTS) list.unregister(plugin);
		}
	}

	public synchronized void register(RegisteredListener listener) {
		if (handlerSlots.get(listener.getPriority()).contains(listener)) throw new IllegalStateException("This listener is already registered to priority " + listener.getPriority());
		handlers = null;
		handlerSlots.get(listener.getPriority()).add(listener);
	}

	public void registerAll(Collection<RegisteredListener> listeners) {
		for (RegisteredListener listener : listeners) register(listener);
	}

	public synchronized void unregister(Plugin plugin) {
		for (List<RegisteredListener> list : handlerSlots.values()) {
			if (list.removeIf(listener -> listener.getPlugin().equals(plugin))) handlers = null;
		}
	}

	public synchronized void unregister(Listener listener) {
		for (List<RegisteredListener> list : handlerSlots.values()) {
			if (list.removeIf(registered -> registered.getListener() == listener)) handlers = null;
		}
	}

	public synchronized void bake() {
		if (handlers != null) return;
		List<RegisteredListener> entries = new ArrayList<>();
		for (Map.Entry<EventPriority, List<RegisteredListener>> entry : handlerSlots.entrySet()) entries.addAll(entry.getValue());
		handlers = entries.toArray(new RegisteredListener[0]);
	}

	public RegisteredListener[] getRegisteredListeners() {
		RegisteredListener[] handlers;
		while ((handlers = this.handlers) == null) bake();
		return handlers;
	}
}
