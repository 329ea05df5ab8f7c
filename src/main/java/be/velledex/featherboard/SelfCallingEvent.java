/*
 * Constructing this event immediately dispatches it to registered Bukkit listeners.
 */
package be.velledex.featherboard;

import org.bukkit.Bukkit;

public class SelfCallingEvent extends CustomEvent {

	public SelfCallingEvent() {
		Bukkit.getPluginManager().callEvent(this);
	}

}
