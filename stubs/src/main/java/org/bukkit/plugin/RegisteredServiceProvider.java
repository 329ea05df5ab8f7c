// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private T provider;

	public T getProvider() {
		return provider;
	}
}
