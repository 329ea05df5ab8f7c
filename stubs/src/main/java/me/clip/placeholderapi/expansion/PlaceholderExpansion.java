// Plain stand-in for PlaceholderAPI (not served by a registry here): a hook registered under an identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.PlaceholderHook;

public abstract class PlaceholderExpansion extends PlaceholderHook {
	/**
	 * Identifier: the part before the first '_' of %identifier_params%
	 */
	public abstract String getIdentifier();

	/**
	 * Register this expansion with the local expansion manager
	 *
	 * @return True when no other expansion holds the identifier
	 */
	public boolean register() {
		return PlaceholderAPIPlugin.getInstance().getLocalExpansionManager().register(this);
	}
}
