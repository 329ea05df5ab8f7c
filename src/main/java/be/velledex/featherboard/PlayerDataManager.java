/*
 * Keeps per-player data in a concurrent cache backed by a database table accessed through ORMLite.
 * The constructor opens the database from plugin configuration, schedules a repeating asynchronous
 * saver and loads every online player, while join and quit events are handed to asynchronous
 * tasks. Cache keys are UUID strings in legacy mode and player names otherwise, and loading,
 * fetching and saving all branch on a static ready flag that the static block clears and the
 * constructor may set again. Flushing saves dirty entries and drops players who have gone offline.
 */
package be.velledex.featherboard;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;

public class PlayerDataManager extends PluginListener {
    /**
     * Shared by every instance and by the static methods below; the static block sets it to false
     * before the constructor reads it.
     */
    private static boolean ready;

    /**
     * Set by the constructor and reset to null when the class initializes, so getInstance returns
     * null until one manager has been built.
     */
    private static PlayerDataManager instance;
    /**
     * Keyed by UUID string in legacy mode and by player name otherwise; concurrent because the
     * join and quit tasks and the timed saver reach it from scheduler threads.
     */
    Map<String, PlayerData> playerDataCache = new ConcurrentHashMap<String, PlayerData>();
    // The data access object used for storing/retrieving user info
    Dao<PlayerData, String> playerDao = null;
    // The manager for the database connection
    private ConnectionSource connectionSource = null;

    /**
     * Create a new player data manager object
     *
     * @param plugin Plugin
     * @throws Exception When the setup fails
     */
    public PlayerDataManager(Plugin plugin) throws Exception {
        super(plugin);
        // Read before initDatabase and loadOnlinePlayers run, so the value restored below is the
        // one that held on entry.
        boolean notReady = isNotReady();
        instance = this;
        initDatabase();
        loadOnlinePlayers();

        // When this check returns non-null the constructor ends here and leaves the flag as it
        // was.
        if (Placeholder.check() != null) {
            return;
        }
        // Restore the state read at the start
        setReady(!notReady);
    }

    /**
     * Try to cache player data for online players
     */
    public void loadOnlinePlayers() {
        // When ready, the loop returns after the first online player, so only that one is loaded
        // and the PluginEvent below is not created.
        boolean ready = isReady();
        // Existing cache entries are saved before the cache is emptied, so dirty data is written
        // out rather than lost.
        flush();
        playerDataCache.clear();
        try {
            for (Player onlinePlayer : ServerInfo.getOnlinePlayers()) {
                this.loadPlayerData(onlinePlayer);
                if (ready) {
                    return;
                }
            }
        } catch (Exception ex) {
            // A failure partway through leaves the players loaded so far cached and goes on to
            // create the PluginEvent.
            Log.error(ex);
        }

        new PluginEvent();
    }

    /**
     * Initiates a connection with the database
     */
    public void initDatabase() {
        boolean ready = isReady();
        YamlConfiguration config = PluginConfig.getConfig();
        String path = stringTable[9];
        // When not ready, the configuration section must exist, otherwise setup stops with a
        // warning; the enable flag is then read from a second key, whereas when ready it is read
        // from the section path itself.
        if (!ready) {
            if (config.getConfigurationSection(path) == null) {
                Log.warning(stringTable[18]);
                return;
            }
            config = PluginConfig.getConfig();
            path = stringTable[12];
        }
        if (!config.getBoolean(path)) {
            Log.info(stringTable[15]);
            return;
        }
        // Initialize connection
        String jdbcURL = expandPlaceholders(PluginConfig.getConfig().getString(stringTable[17]));
        try {
            // The two extra config strings are passed as the username and password arguments of
            // JdbcConnectionSource; if the connection fails, no DAO is created and no saver is
            // scheduled.
            connectionSource = new JdbcConnectionSource(jdbcURL,
                    PluginConfig.getConfig().getString(stringTable[0]),
                    PluginConfig.getConfig().getString(stringTable[11]));
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        try {
            playerDao = DaoManager.createDao(connectionSource, PlayerData.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Make sure the plugin folder exists
        this.getPlugin().getDataFolder().mkdirs();
        // Create the table when it cannot be queried
        try {
            // Counting rows doubles as a probe: an SQLException is taken to mean the table does
            // not exist yet, so it is created.
            long playerNumber = playerDao.countOf();
            Log.info(stringTable[10] + playerNumber + stringTable[3]);
        } catch (SQLException e) {
            Log.warning(stringTable[7]);
            try {
                TableUtils.createTable(connectionSource, PlayerData.class);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        BukkitScheduler scheduler = this.getPlugin().getServer().getScheduler();
        // The delay and period are read from config and given to the scheduler in server ticks;
        // each run of DirtyDataSaver happens off the main thread.
        scheduler.runTaskTimerAsynchronously(this.getPlugin(),
                new DirtyDataSaver(this), PluginConfig.getConfig().getLong(stringTable[2]),
                PluginConfig.getConfig().getLong(stringTable[5]));
    }

    /**
     * Each pattern is a regular expression, and the replacement text is also interpreted by
     * replaceAll, so a $ or backslash in it has special meaning.
     */
    private String expandPlaceholders(String path) {
        return path
                .replaceAll(stringTable[6],
                        getPlugin().getDataFolder().getPath().replaceAll(stringTable[1], "") + "")
                .replaceAll(stringTable[4],
                        getPlugin().getDescription().getName().replaceAll(stringTable[8], ""))
                .replaceAll(stringTable[16], PluginConfig.getConfig().getString(stringTable[14]));
    }

    /**
     * Get an instance to the PlayerDataManager
     *
     * @return Player data manager instance
     */
    public static PlayerDataManager getInstance() {
        return instance;
    }

    /**
     * Load the player data into the cache
     *
     * @param offlinePlayer Player to cache data for
     * @return Cached player data
     */
    public synchronized PlayerData loadPlayerData(OfflinePlayer offlinePlayer) {
        // Synchronized, so two threads loading the same player run one after the other, and the
        // second one returns the entry the first cached.
        boolean ready = isReady();
        // Load data from database
        PlayerData playerData = new PlayerData(offlinePlayer);
        try {
            if (ready || playerDao != null) {
                QueryBuilder<PlayerData, String> statementBuilder = playerDao.queryBuilder();
                Where<PlayerData, String> statementWhere = statementBuilder.where();
                // The lookup column is matched against the UUID string in legacy mode and the
                // player name otherwise, the same value used as the cache key below.
                PlayerData storedData = statementWhere.eq(stringTable[13],
                        ServerInfo.isLegacyMode() ? offlinePlayer.getUniqueId().toString() : offlinePlayer.getName())
                        .queryForFirst();
                if (ready) {
                    storedData.setDirty(true);
                } else if (storedData != null) {
                    // A stored row replaces the fresh object, so the cache holds the instance with
                    // a database id, and later saves update that row instead of creating a new
                    // one.
                    playerData = storedData;
                } else {
                    // New player data still has to be stored
                    playerData.setDirty(true);
                }
            }
        } catch (Exception e) {
            // The fresh object is returned uncached, so the next fetch queries the database again.
            e.printStackTrace();
            // Cache nothing that was not read: the next fetch looks it up again
            return playerData;
        }
        // Cache player data
        if (ready) {
            if (!ServerInfo.isLegacyMode()) {
                playerDataCache.put(offlinePlayer.getName(), playerData);
            }
            return playerData;
        }
        String cacheId = ServerInfo.isLegacyMode() ? offlinePlayer.getUniqueId().toString() : offlinePlayer.getName();
        // A concurrent earlier load wins: for example, if the join task already cached an entry
        // under "Steve", this call returns that entry and drops the one it just built.
        if (playerDataCache.containsKey(cacheId)) {
            return playerDataCache.get(cacheId);
        }
        playerDataCache.put(cacheId, playerData);

        return playerData;
    }

    /**
     * Get the player data from the cache, loading it when it is not cached
     *
     * @param player Player to load from cache
     * @return Player data
     */
    public PlayerData fetchPlayerData(OfflinePlayer player) {
        // When not ready, a cache hit is returned and a miss loads. When ready in legacy mode, the
        // cache lookup by UUID is returned as is, without a load on a miss. When ready outside
        // legacy mode, every call goes to loadPlayerData.
        boolean notReady = PlayerDataManager.isNotReady();
        String cacheId = player.getUniqueId().toString();
        boolean legacyMode = ServerInfo.isLegacyMode();
        if (notReady) {
            if (!legacyMode) {
                cacheId = player.getName();
            }
            if (playerDataCache.containsKey(cacheId)) {
                return playerDataCache.get(cacheId);
            }
        } else if (legacyMode) {
            return playerDataCache.get(cacheId);
        }
        return loadPlayerData(player);
    }

    /**
     * Handles the join asynchronously
     *
     * @param event PlayerJoinEvent
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The handler returns at once and the task runs on a scheduler worker thread, which is why
        // loadPlayerData is synchronized.
        Bukkit.getScheduler().runTaskAsynchronously(this.getPlugin(), new PlayerJoinTask(this, event));
    }

    /**
     * Handles the quit asynchronously
     *
     * @param event PlayerQuitEvent
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Bukkit.getScheduler().runTaskAsynchronously(this.getPlugin(), new PlayerQuitSaveTask(this, event));
    }

    /**
     * Save player data to the database
     *
     * @param playerData Player data object
     */
    public void savePlayerData(PlayerData playerData) {
        boolean ready = isReady();
        try {
            // Outside the ready state only dirty data is written; a failed write leaves the dirty
            // flag set, so the next flush tries again.
            if (ready || playerData.isDirty()) {
                // Save data to database
                if (playerData.getId() == null) {
                    // A null id marks a row never stored: create inserts it; otherwise update
                    // overwrites the existing row.
                    playerDao.create(playerData);
                    if (ready) {
                        playerDao.update(playerData);
                    }
                } else {
                    playerDao.update(playerData);
                }
                playerData.setDirty(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save all cached player data and remove offline players from the cache
     */
    public void flushPlayerData() {
        boolean notReady = PlayerDataManager.isNotReady();
        // Iterates over a snapshot, so entries removed below or added by other threads do not
        // affect this pass.
        Map<String, PlayerData> cachedData= new HashMap<String, PlayerData>(playerDataCache);

        for (String key : cachedData.keySet()) {
            // When ready, the loop stops at its first key, so nothing is saved or evicted.
            if (!notReady) {
                break;
            }
            try {
                if (key != null) {
                    PlayerData playerData = cachedData.get(key);
                    savePlayerData(playerData);
                    // Remove from cache if player is offline
                    OfflinePlayer player = playerData.getOfflinePlayer();
                    // Online players stay cached after their data is saved; only those who have
                    // left are evicted.
                    if (!player.isOnline()) {
                        playerDataCache.remove(key);
                    }
                } else {
                    playerDataCache.remove(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flush/Save player data
     */
    public void flush() {
        try {
            // Skipped when there is no DAO and the system is not ready, so flushing before any
            // database setup does nothing.
            if (PlayerDataManager.isReady() || this.playerDao != null) {
                this.flushPlayerData();
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    /** Value if the object/system is ready. */
    public static void setReady(final boolean _ready) {
        PlayerDataManager.ready = _ready;
    }

    /** Value if the object/system is ready. */
    public static boolean isReady() {
        return ready;
    }

    /** Value if the object/system is not ready. */
    public static boolean isNotReady() {
        return !isReady();
    }

    private static final String[] stringTable;

    static {
        // Nineteen slots, filled in order by the loop from two blocks of length-prefixed chunks.
        final String[] table = new String[19];
        int index = 0;
        // Two encoded blocks of length-prefixed chunks
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0011';
        int pos = -1;
        setReady(false);
        int key = 11;
        boolean secondBlock = false;
        while (true) {
            pos++;
            if (pos >= encoded.length()) break;
            // Each chunk is chunkLength characters long, and the character right after it gives
            // the length of the next chunk.
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                // Every character is XORed with the block key combined with a mask that repeats
                // every seven positions.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (chars.length > charIndex);

            table[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // After the first block runs out, the loop switches to the second block with its own
            // first length and key, and it stops when that block ends.
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            pos = -1;
            key = 98;
            secondBlock = true;
        }
        stringTable = table;

        instance = null;
    }
}
