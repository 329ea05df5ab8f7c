// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.scoreboard.Scoreboard;

/** A player known to the server (name unknown when only the id is); online while joined. Ops hold every permission. */
public class Player implements OfflinePlayer, HumanEntity {
	private final String name;
	private final UUID id;
	private final World world;
	private final List<String> messages = new CopyOnWriteArrayList<>();
	private volatile boolean online, op;
	private volatile Scoreboard scoreboard;
	private volatile InventoryView view;

	public Player(String name, UUID id, World world) {
		this.name = name;
		this.id = id;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String permission) {
		// Every check returns the op flag, while Bukkit weighs attachments and each permission's
		// default, so there non-ops can hold permissions.
		return op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(BaseComponent... components) {
			Player.this.sendMessage(BaseComponent.toLegacyText(components));
		}
	}

	public List<String> getMessages() {
		return messages;
	}

	public World getWorld() {
		return world;
	}

	public Scoreboard getScoreboard() {
		if (scoreboard == null)
			scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null)
			throw new IllegalArgumentException("Scoreboard cannot be null");
		this.scoreboard = scoreboard;
	}

	public InventoryView openInventory(Inventory inventory) {
		// No open event is called, so listeners cannot cancel the opening as they can in Bukkit.
		closeInventory();
		view = new InventoryView(this, inventory);
		return view;
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	/** Closes the open window, if any: the close event goes to the listeners. */
	public void closeInventory() {
		if (view != null)
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
		view = null;
	}
}
