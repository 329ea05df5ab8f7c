// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class Team {
	private final Scoreboard scoreboard;
	private final String name;
	private final Set<String> entries = ConcurrentHashMap.newKeySet();
	private String prefix = "", suffix = "";
	private ChatColor color = ChatColor.RESET;

	Team(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
	}

	private Team check() {
		if (scoreboard.teams.get(name) != this)
			throw new IllegalStateException("Unregistered scoreboard component");
		return this;
	}

	public String getName() {
		return check().name;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public String getPrefix() {
		return check().prefix;
	}

	public void setPrefix(String prefix) {
		if (prefix == null)
			throw new IllegalArgumentException("Prefix cannot be null");
		check().prefix = prefix;
	}

	public String getSuffix() {
		return check().suffix;
	}

	public void setSuffix(String suffix) {
		if (suffix == null)
			throw new IllegalArgumentException("Suffix cannot be null");
		check().suffix = suffix;
	}

	public ChatColor getColor() {
		return check().color;
	}

	public void setColor(ChatColor color) {
		check().color = color;
	}

	public void addEntry(String entry) {
		check();
		for (Team t : scoreboard.teams.values())
			t.entries.remove(entry);
		entries.add(entry);
	}

	public boolean removeEntry(String entry) {
		return check().entries.remove(entry);
	}

	public boolean hasEntry(String entry) {
		return check().entries.contains(entry);
	}

	public Set<String> getEntries() {
		return new HashSet<>(check().entries);
	}

	public void addPlayer(OfflinePlayer player) {
		addEntry(player.getName());
	}

	public boolean removePlayer(OfflinePlayer player) {
		return removeEntry(player.getName());
	}

	public boolean hasPlayer(OfflinePlayer player) {
		return hasEntry(player.getName());
	}

	public Set<OfflinePlayer> getPlayers() {
		Set<OfflinePlayer> players = new HashSet<>();
		for (String e : getEntries())
			players.add(Bukkit.getOfflinePlayer(e));
		return players;
	}

	public void unregister() {
		check();
		scoreboard.teams.remove(name);
	}
}
