/*
 * Keeps each player's options in a concurrent map, keyed either by UUID string or by name, and
 * serves as a singleton holding the last instance built. The constructor registers the join and
 * quit handlers and starts an asynchronous refresh task. Joins store new entries marked not loaded
 * and may schedule an options load, and quits remove entries. The key used depends on the legacy
 * mode flag and on a guard value derived from the static depth, which getOrCreatePlayer can
 * change.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class PlayerOptionsManager implements Listener {
	private static int depth;
	static {
		setDepth(0);
	}
	private static PlayerOptionsManager instance = null;
	private TreeMap<String, Option> sortedEntries;
	private boolean sidebarEnabled;
	private Map<String, PlayerOptions> players;
	private Plugin plugin;
	private AbstractDatabase storage;

	/**
	 * Create the store of the players' options and load them
	 * 
	 * @param plugin
	 *            Plugin
	 * @param storage
	 *            SQL database, or null for the per-player files
	 */
	public PlayerOptionsManager(Plugin plugin, AbstractDatabase storage) {
		instance = this;
		this.plugin = plugin;
		this.storage = storage;
		// As a ConcurrentHashMap, the map throws NullPointerException on a null name or UUID key.
		players = new ConcurrentHashMap<String, PlayerOptions>();
		sortedEntries = new TreeMap<String, Option>();
		Bukkit.getPluginManager().registerEvents(this, plugin);
		scheduleRefresh();
	}

	public void addPlayer(PlayerOptions player) {
		int guard = getGuardValue();

		// With a nonzero guard in legacy mode the UUID string is the key, otherwise the name is.
		// An entry already under that key is replaced.
		if ((guard != 0) && (ServerInfo.isLegacyMode())) {
			players.put(player.getOfflinePlayer().getUniqueId().toString(), player);
			return;
		}

		players.put(player.getOfflinePlayer().getName().toString(), player);
	}

	public Plugin getPlugin() {

		return this.plugin;
	}

	public List<PlayerOptions> getPlayers() {
		// Returns a snapshot list, so changes to it leave the map untouched.
		return new ArrayList<PlayerOptions>(this.players.values());
	}

	public static PlayerOptionsManager getInstance() {
		return instance;
	}

	public TreeMap<String, Option> getSortedEntries() {
		// Each PlayerOptions gets its own copy of the sorted entries.
		return new TreeMap<String, Option>(sortedEntries);
	}

	/**
	 * Returns the stored options, creating them when absent. With the initial guard of 34, legacy
	 * mode uses the UUID key and other modes the name key. On the name path, a null
	 * Placeholder.getGuards() sets depth to guard + 1, for example 34 + 1 = 35, and after that
	 * getGuardValue returns 0.
	 */
	public PlayerOptions getOrCreatePlayer(OfflinePlayer player) {
		int guard = getGuardValue();
		// Without the guard value the mode flag alone decides whether to create
		boolean exists = ServerInfo.isLegacyMode();
		if (guard != 0) {
			if (exists) {
				if (!players.containsKey(player.getUniqueId().toString())) {
					players.put(player.getUniqueId().toString(), new PlayerOptions(player, getSortedEntries()));
					// The recursive call finds the entry just stored under the UUID, so
					// setLoaded(false) applies to the new options.
					getOrCreatePlayer(player).setLoaded(false);
				}
				if (players.get(player.getUniqueId().toString()) == null) {
					players.put(player.getUniqueId().toString(), new PlayerOptions(player, getSortedEntries()));
				}
				return players.get(player.getUniqueId().toString());
			}
			exists = players.containsKey(player.getName().toString());
		}
		if (!exists) {
			players.put(player.getName().toString(), new PlayerOptions(player, getSortedEntries()));
			getOrCreatePlayer(player).setLoaded(false);
		}

		PlayerOptions data = players.get(player.getName().toString());
		if (guard != 0) {
			if (data == null) {
				players.put(player.getName().toString(), new PlayerOptions(player, getSortedEntries()));
			}
			data = players.get(player.getName().toString());
		}
		if (Placeholder.getGuards() == null) {
			guard += 1;
			setDepth(guard);
		}

		return data;
	}

	public void scheduleRefresh() {
		FeatherBoardPlugin.getInstance().getServer().getScheduler()
				.runTaskAsynchronously(getPlugin(), new PlayerDataLoader(this));
	}

	public void scheduleOptionsLoad() {
		FeatherBoardPlugin.getInstance().getServer().getScheduler()
				.runTaskAsynchronously(getPlugin(), new PlayerOptionsLoadTask(this));
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		int guard = getGuardValue();
		boolean legacy = ServerInfo.isLegacyMode();
		// With guard 0, a non-legacy join does nothing and a legacy join only schedules the
		// options load.
		if (guard == 0) {
			if (!legacy) {
				return;
			}
		} else if (legacy) {
			// A player already stored under the UUID is left as is. Otherwise a fresh entry is
			// stored and marked not loaded, and the load is scheduled only when sidebarEnabled is
			// true.
			if (players.containsKey(event.getPlayer().getUniqueId().toString())) {
				return;
			}
			PlayerOptions data = new PlayerOptions(event.getPlayer(), getSortedEntries());
			players.put(event.getPlayer().getUniqueId().toString(), data);
			data = getOrCreatePlayer(event.getPlayer());
			data.setLoaded(false);
			if (!sidebarEnabled) {
				return;
			}
		} else {
			// Same steps as the legacy branch, keyed by name.
			if (players.containsKey(event.getPlayer().getName())) {
				return;
			}
			PlayerOptions data = new PlayerOptions(event.getPlayer(), getSortedEntries());
			players.put(event.getPlayer().getName(), data);
			data = getOrCreatePlayer(event.getPlayer());
			data.setLoaded(false);
			if (!sidebarEnabled) {
				return;
			}
		}
		scheduleOptionsLoad();
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// At depth 0, nothing is removed when sidebarEnabled is true; otherwise the legacy flag
		// picks one key, UUID or name. At any other depth, sidebarEnabled true removes both keys,
		// and false removes only the name.
		int currentDepth = getDepth();

		boolean byUniqueId = this.sidebarEnabled;
		if (currentDepth == 0) {
			if (byUniqueId) {
				return;
			}
			byUniqueId = ServerInfo.isLegacyMode();
		}
		if (byUniqueId) {
			players.remove(event.getPlayer().getUniqueId().toString());
			if (currentDepth == 0) {
				return;
			}
		}
		players.remove(event.getPlayer().getName());
	}

	/**
	 * Gives package classes the storage, the live player map and the plugin.
	 */
	static AbstractDatabase getStorage(PlayerOptionsManager param) {
		return param.storage;
	}

	static Map getPlayerMap(PlayerOptionsManager param) {
		return param.players;
	}

	static Plugin getPluginOf(PlayerOptionsManager p) {
		return p.plugin;
	}

	public static void setDepth(int depth) {
		PlayerOptionsManager.depth = depth;
	}

	public static int getDepth() {
		return depth;
	}

	public static int getGuardValue() {
		int guard = getDepth();
		// Depth 0 gives 34, and any other depth gives 0.
		return guard == 0 ? 34 : guard != 0 ? 0 : 0;
	}
}
