// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** Holds what is put in it: objectives with their scores, the objective shown in each slot, and teams. */
public class Scoreboard {
	final Map<String, Objective> objectives = new ConcurrentHashMap<>();
	final Map<DisplaySlot, Objective> slots = new ConcurrentHashMap<>();
	final Map<String, Team> teams = new ConcurrentHashMap<>();

	public Objective registerNewObjective(String name, String criteria) {
		if (name == null || criteria == null)
			throw new IllegalArgumentException("Objective name and criteria cannot be null");
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective o = new Objective(this, name);
		objectives.put(name, o);
		return o;
	}

	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	public Objective getObjective(DisplaySlot slot) {
		return slots.get(slot);
	}

	public Set<Objective> getObjectives() {
		return new HashSet<>(objectives.values());
	}

	public void clearSlot(DisplaySlot slot) {
		slots.remove(slot);
	}

	public Team registerNewTeam(String name) {
		if (name == null)
			throw new IllegalArgumentException("Team name cannot be null");
		if (teams.containsKey(name))
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team t = new Team(this, name);
		teams.put(name, t);
		return t;
	}

	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Team getEntryTeam(String entry) {
		for (Team t : teams.values())
			if (t.hasEntry(entry))
				return t;
		return null;
	}

	public Set<Team> getTeams() {
		return new HashSet<>(teams.values());
	}

	public Set<String> getEntries() {
		Set<String> entries = new HashSet<>();
		for (Objective o : objectives.values())
			entries.addAll(o.scores.keySet());
		return entries;
	}

	public Set<OfflinePlayer> getPlayers() {
		Set<OfflinePlayer> players = new HashSet<>();
		for (String e : getEntries())
			players.add(Bukkit.getOfflinePlayer(e));
		return players;
	}

	public void resetScores(String entry) {
		for (Objective o : objectives.values())
			o.scores.remove(entry);
	}

	public void resetScores(OfflinePlayer player) {
		resetScores(player.getName());
	}
}
