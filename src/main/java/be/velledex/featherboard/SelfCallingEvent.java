package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class SelfCallingEvent extends CustomEvent {

	public SelfCallingEvent() {
		PluginManager pm = Bukkit.getPluginManager();
		pm.callEvent(this);
	}

}
