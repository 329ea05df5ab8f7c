// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName().toLowerCase(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name.toLowerCase());
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		HandlerList.register(listener, plugin);
	}

	public void disablePlugin(Plugin plugin) {
		if (plugin instanceof JavaPlugin)
			((JavaPlugin) plugin).setEnabled(false);
	}

	public void callEvent(Event event) {
		HandlerList.call(event);
	}
}
