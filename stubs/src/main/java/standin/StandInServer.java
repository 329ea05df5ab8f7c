// Plain stand-in for the Minecraft server that hosts the plug-in: players, worlds, managers; no game internals.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.command.PluginCommand;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Imitates a Bukkit server with a single world, keeping every player it has seen in a map keyed by
 * lower-cased name, so that join, quit and click can raise the matching events through its own
 * plugin manager.
 */
public class StandInServer implements Server {
	private final String version;
	private final World world = new World("world");
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final Logger logger = Logger.getLogger("Minecraft");
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	/** @param version the Minecraft version the server reports, e.g. 1.8.8-R0.1-SNAPSHOT */
	public StandInServer(String version) {
		this.version = version;
	}

	public String getVersion() {
		return "standin (MC: " + version.split("-")[0] + ")";
	}

	public String getBukkitVersion() {
		return version;
	}

	public String getName() {
		return "StandIn";
	}

	/** Players are known by their offline ids (getOfflinePlayer), so the server is in offline mode */
	public boolean getOnlineMode() {
		return false;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
	}

	/**
	 * Only an exact name matches here, in any case, unlike Bukkit, which also matches an online
	 * player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		Player p = players.get(name.toLowerCase());
		return p != null && p.isOnline() ? p : null;
	}

	public Player getPlayer(UUID id) {
		return players.values().stream().filter(p -> p.isOnline() && p.getUniqueId().equals(id)).findFirst()
				.orElse(null);
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return players.computeIfAbsent(name.toLowerCase(), n -> new Player(name,
				UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), world));
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
				.orElseGet(() -> new Player(null, id, world));
	}

	public Set<OfflinePlayer> getOperators() {
		return players.values().stream().filter(Player::isOp).collect(Collectors.toSet());
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getUpdateFolderFile() {
		return new File("plugins", "update");
	}

	/**
	 * The owner argument is ignored here, unlike Bukkit, where it becomes the holder of the new
	 * inventory.
	 */
	public Inventory createInventory(HumanEntity owner, int size, String title) {
		return new Inventory(size, title);
	}

	/** A player comes online: the join event goes to the listeners. */
	public Player join(String name) {
		Player p = (Player) getOfflinePlayer(name);
		if (!p.isOnline()) {
			p.setOnline(true);
			pluginManager.callEvent(new PlayerJoinEvent(p));
		}
		return p;
	}

	/** A player leaves: the quit event goes to the listeners while the player is still online. */
	public void quit(String name) {
		Player p = getPlayer(name);
		if (p == null)
			return;
		pluginManager.callEvent(new PlayerQuitEvent(p));
		p.closeInventory();
		p.setOnline(false);
	}

	/** A player clicks a slot of the inventory window they have open; the click becomes an event. */
	public InventoryClickEvent click(Player player, int rawSlot) {
		InventoryView view = player.getOpenInventory();
		if (view == null)
			return null;
		InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
		pluginManager.callEvent(event);
		return event;
	}

	/** Runs a command line (without its slash) for the sender: the server's tellraw, else a plug-in command. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0].toLowerCase();
		if (label.equals("tellraw") && words.length > 2 && getPlayer(words[1]) != null) {
			String json = line.trim().split("\\s+", 3)[2];
			getPlayer(words[1]).spigot().sendMessage(ComponentSerializer.parse(json));
			return true;
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (!(plugin instanceof JavaPlugin jp) || !jp.isEnabled())
				continue;
			for (PluginCommand c : jp.getCommands())
				if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
					try {
						c.execute(sender, label, List.of(words).subList(1, words.length).toArray(new String[0]));
					} catch (Throwable e) {
						logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "' in "
								+ plugin.getName(), e);
					}
					return true;
				}
		}
		return false;
	}
}
