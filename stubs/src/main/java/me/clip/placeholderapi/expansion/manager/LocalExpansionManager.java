// Plain stand-in for PlaceholderAPI (not served by a registry here): the registered expansions by identifier.
package me.clip.placeholderapi.expansion.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class LocalExpansionManager {
	private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

	public boolean register(PlaceholderExpansion expansion) {
		return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
	}

	public PlaceholderExpansion getExpansion(String identifier) {
		return expansions.get(identifier.toLowerCase());
	}
}
