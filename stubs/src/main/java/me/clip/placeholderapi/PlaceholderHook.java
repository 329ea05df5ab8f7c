// Plain stand-in for PlaceholderAPI (not served by a registry here): a source of placeholder values.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderHook {
	/**
	 * Value of one placeholder parameter for a player
	 *
	 * @return Value, or null when the parameter is unknown
	 */
	public abstract String onRequest(OfflinePlayer player, String params);
}
