// Plain stand-in for PlaceholderAPI (not served by a registry here): holds the one expansion manager.
package me.clip.placeholderapi;

import me.clip.placeholderapi.expansion.manager.LocalExpansionManager;

public class PlaceholderAPIPlugin {
	private static final PlaceholderAPIPlugin INSTANCE = new PlaceholderAPIPlugin();
	private final LocalExpansionManager localExpansionManager = new LocalExpansionManager();

	public static PlaceholderAPIPlugin getInstance() {
		return INSTANCE;
	}

	public LocalExpansionManager getLocalExpansionManager() {
		return localExpansionManager;
	}
}
