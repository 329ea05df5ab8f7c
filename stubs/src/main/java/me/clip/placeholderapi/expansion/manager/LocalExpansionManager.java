// Plain stand-in for PlaceholderAPI (not served by a registry here): expansions by identifier; none registers
// on the stand-in server, so look-ups find none.
package me.clip.placeholderapi.expansion.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

public class LocalExpansionManager {
	private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

	public PlaceholderExpansion getExpansion(String identifier) {
		return expansions.get(identifier.toLowerCase());
	}
}
