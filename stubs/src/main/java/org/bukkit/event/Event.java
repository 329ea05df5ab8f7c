// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.event;

public abstract class Event {
	public Event() {
		this(false);
	}

	public Event(boolean async) {
	}

	public String getEventName() {
		return getClass().getSimpleName();
	}
}
