// Stand-in for the Bukkit API (org.bukkit.event.Event).
package org.bukkit.event;

public abstract class Event {
	private String name;

	public String getEventName() {
		if (name == null) name = getClass().getSimpleName();
		return name;
	}

	public abstract HandlerList getHandlers();

	public enum Result {
		DENY, DEFAULT, ALLOW;
	}
}
