/*
 * Keeps the owning plugin and registers itself for that plugin's Bukkit events when constructed,
 * so each new instance subscribes again.
 */
package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class PluginListener implements Listener {
	private Plugin plugin = null;
	private static int initState;
	static {
		int flag = getFlag();
		if (flag == 0)
			setInitState(114);
	}

	public PluginListener(Plugin plugin) {
		int flag = getFlag();
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
		if (flag == 0)
			Placeholder.setArray(new Placeholder[4]);
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public static void setInitState(int state) {
		initState = state;
	}

	public static int getInitState() {
		return initState;
	}

	/**
	 * Returns 10 when initState is 0 and 0 otherwise. At class load initState is still 0, so the
	 * static block never sets 114.
	 */
	public static int getFlag() {
		int state = getInitState();
		if (state == 0)
			return 10;
		return 0;
	}
	
}
