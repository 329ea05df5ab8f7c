/*
 * Writes a snapshot of the parent's player data cache to storage, creating entries whose id is
 * null or -1 and updating the rest, then clears each dirty flag and evicts players who are
 * offline.
 */
package be.velledex.featherboard;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

class DirtyDataSaver implements Runnable {

	final PlayerDataManager parent;

	DirtyDataSaver(PlayerDataManager parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Save all dirty player data and drop offline players from the cache
		boolean notReady = PlayerDataManager.isNotReady();
		try {
			// Iterating a copy allows removals from the live cache during the loop.
			Map<String, PlayerData> dataCache = new HashMap<String, PlayerData>(
					parent.playerDataCache);
			for (String playerName : dataCache.keySet()) {
				if (notReady) {
					if (playerName == null) {
						parent.playerDataCache.remove(playerName);
						continue;
					}
					PlayerData data = dataCache.get(playerName);
					if (data.isDirty()) {
						if (data.getId() == null || data.getId().intValue() == -1) {
							// Create the data
							parent.playerDao.create(data);

						} else {
							// Update the data
							parent.playerDao.update(data);
						}
						data.setDirty(false);
					}
					OfflinePlayer offlinePlayer = data.getOfflinePlayer();
					if (!offlinePlayer.isOnline()) {
						parent.playerDataCache.remove(playerName);
					}
				} else {
					break;
				}
			}
		} catch (Exception ex) {
			// One failure ends the whole pass, and the remaining entries wait for a later run.
			Log.error(ex);
		}
	}
}
