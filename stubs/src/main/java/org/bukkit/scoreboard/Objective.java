// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final Scoreboard scoreboard;
	private final String name;
	private String displayName;
	final Map<String, Integer> scores = new ConcurrentHashMap<>();

	Objective(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.displayName = name;
	}

	Objective check() {
		if (scoreboard.objectives.get(name) != this)
			throw new IllegalStateException("Unregistered scoreboard component");
		return this;
	}

	public String getName() {
		return check().name;
	}

	public String getDisplayName() {
		return check().displayName;
	}

	public void setDisplayName(String displayName) {
		if (displayName == null)
			throw new IllegalArgumentException("Display name cannot be null");
		check().displayName = displayName;
	}

	public DisplaySlot getDisplaySlot() {
		check();
		for (Map.Entry<DisplaySlot, Objective> e : scoreboard.slots.entrySet())
			if (e.getValue() == this)
				return e.getKey();
		return null;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		check();
		scoreboard.slots.values().remove(this);
		if (slot != null)
			scoreboard.slots.put(slot, this);
	}

	public Score getScore(String entry) {
		if (entry == null)
			throw new IllegalArgumentException("Entry cannot be null");
		return new Score(check(), entry);
	}

	public Score getScore(OfflinePlayer player) {
		return getScore(player.getName());
	}

	public void unregister() {
		check();
		scoreboard.slots.values().remove(this);
		scoreboard.objectives.remove(name);
	}
}
