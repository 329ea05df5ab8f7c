// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
	NORMAL, HIGH, MONITOR
}
