// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
