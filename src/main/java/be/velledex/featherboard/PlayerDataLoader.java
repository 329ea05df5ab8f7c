/*
 * Loads per-player option values into the shared PlayerOptionsManager, from SQL storage when the
 * manager has one and otherwise from per-player YAML files in the plugin's data folder. In the SQL
 * path, each row names a player by a UUID column, and each column becomes a value keyed by its
 * column name. Location columns are merged into one Location. In the file path, the player map is
 * cleared first, and each matching file builds a new PlayerOptions. Both paths end by logging the
 * player count and constructing a PluginEvent.
 */
package be.velledex.featherboard;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player data loader
 */
class PlayerDataLoader implements Runnable {

	/**
	 * Main constructor
	 * 
	 * @param manager
	 */
	PlayerDataLoader(PlayerOptionsManager manager) {
		this.manager = manager;
	}

	/**
	 * Supplies the storage, player map and plugin, while loaded players go to the instance
	 * returned by getInstance().
	 */
	final PlayerOptionsManager manager;

	@Override
	public void run() {
		if (PlayerOptionsManager.getStorage(manager) != null) {
			try {
			// Load data from the database
			SqlDatabase database = (SqlDatabase) PlayerOptionsManager.getStorage(manager);
			if (!database.testConnection()) {
				database.openConnection();
			}
			String query;
			// Only read rows when the check query succeeds
			if (database.execute(database.getName() + strings[19])) {
				query = strings[15] + database.getName() + strings[4];
				ResultSet set;
				try {
					set = database.executeQuery(query);

					ResultSetMetaData meta = set.getMetaData();
					int columns = meta.getColumnCount();
					// getOrCreatePlayer updates existing entries, since this path never clears the
					// player map.
					while (set.next()) {
						// Read data
						PlayerOptions player = PlayerOptionsManager.getInstance()
								.getOrCreatePlayer(
										Bukkit.getOfflinePlayer(UUID.fromString(set.getString(strings[5]))));
						// JDBC column indexes start at 1, so i runs from 1 to columns.
						for (int i = 1; i < columns + 1; i++) {
							String column = meta.getColumnName(i);

							// Load data based on column
							Object columnValue = null;
							// Check if column is location (spread over six columns)
							if (column.contains(strings[1])) {
								// The part of the name before the first separator is the prefix of
								// all six related columns. Bukkit.getWorld gives null for an
								// unloaded world.
								World w = Bukkit.getWorld(set.getString(column.split(strings[16])[0] + strings[0]));
								double x = set.getDouble(column.split(strings[16])[0] + strings[6]);
								double y = set.getDouble(column.split(strings[16])[0] + strings[14]);
								double z = set.getDouble(column.split(strings[16])[0] + strings[3]);
								float pitch = set.getFloat(column.split(strings[16])[0] + strings[17]);
								float yaw = set.getFloat(column.split(strings[16])[0] + strings[13]);
								// Location takes yaw before pitch, the reverse of the read order.
								Location loc = new Location(w, x, y, z, yaw, pitch);
								player.setValue(column, loc);
								// With the loop increment, this skips the other five columns of
								// the group, so they must follow the matched column. A match at
								// column 4 resumes at column 10.
								i += 5;
								continue;
							} else {
								columnValue = set.getObject(column);
							}
							player.setValue(column, columnValue);
						}
					}
					// Closing the statement also closes its result set; on an SQLException it
					// stays open.
					set.getStatement().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
			} catch (Exception ex) {
				Log.error(ex);
			}
		} else {
			try {
				PlayerOptionsManager.getPlayerMap(manager).clear();
				File playerDir = new File(PlayerOptionsManager.getPluginOf(manager).getDataFolder() + strings[7]);
				for (File file : playerDir.listFiles()) {
					// Load file
					if (file.getName().contains(strings[9])) {
						try {
							// Load player
							UUID playerId = UUID.fromString(file.getName().replace(strings[10], ""));
							OfflinePlayer player = Bukkit.getOfflinePlayer(playerId);
							if (player == null) {
								continue;
							}
							PlayerOptions playerData = new PlayerOptions(player, manager.getSortedEntries());
							YamlConfiguration config = new DataFile(PlayerOptionsManager.getPluginOf(manager), strings[2],
									playerId.toString()).getConfig();
							// getKeys(false) returns only direct children, and a missing section
							// fails this file alone.
							for (String key : config.getConfigurationSection(strings[11]).getKeys(false)) {
								playerData.setValue(key, config.get(strings[18] + key));
							}
							PlayerOptionsManager.getInstance().addPlayer(playerData);
						} catch (Exception ex) {
							// A file that cannot be read stops only its own player
							Log.error(ex);
						}
					}
				}
			} catch (Exception ex) {
				// Loading stops silently when the player folder cannot be listed
			}
		}
		Log.info(strings[12] + PlayerOptionsManager.getInstance().getPlayers().size() + strings[8]);
		new PluginEvent();
	}

	private static final String strings[];
	static {
		// Holds 20 entries, read by fixed index above.
		String[] decoded = new String[20];
		int index = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int position = -1;
		int key = 102;
		boolean secondBlock = false;
		int[] mask = { 41, 113, 64, 8, 29, 38, 66 };
		while (true) {
			if (position + 1 >= data.length()) break;
			// The first chunk of a block has a fixed length, and each later length is the
			// character right after the previous chunk.
			char[] chars = data.substring(++position, position + chunkLength).toCharArray();
			int k = 0;
			// Every string is xor-ed with the block key and a rotating mask
			do {
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < chars.length);
			decoded[index++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Two blocks are read, then the loop ends.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			position = -1;
			key = 94;
			secondBlock = true;
		}
		strings = decoded;
	}

}
