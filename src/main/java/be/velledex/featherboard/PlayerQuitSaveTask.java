/*
 * Saves a player's cached data when that player quits, then evicts it from the manager's cache.
 * The task writes the cached PlayerData through the manager's DAO only when it is dirty, inserting
 * when it has no id and updating otherwise. In legacy mode it first handles the entry keyed by
 * UUID string and, unless saving was active, falls through to the name-keyed entry. Any exception
 * is logged and not rethrown.
 */
package be.velledex.featherboard;

import com.j256.ormlite.dao.Dao;

import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Save player info when it quits
 */
class PlayerQuitSaveTask implements Runnable {
	final PlayerQuitEvent event;

	final PlayerDataManager manager;

	PlayerQuitSaveTask(PlayerDataManager manager, PlayerQuitEvent event) {
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		// Read once; both paths persist and evict only when this is true.
		boolean active = PlayerDataManager.isNotReady();
		try {
			if (ServerInfo.isLegacyMode()) {
				PlayerData playerData = manager.playerDataCache.get(event.getPlayer().getUniqueId().toString());
				// Save the data
				Dao playerDao = manager.playerDao;
				if (active) {
					if (playerDao != null) {
						if (playerData.isDirty()) {
							// Data changed -> save to database
							if (playerData.getId() == null) {
								// Insert
								manager.playerDao.create(playerData);
							} else {
								manager.playerDao.update(playerData);
							}
						}
					}
					// Eviction happens whenever active, even if the DAO is null or nothing
					// changed.
					manager.playerDataCache.remove(event.getPlayer().getUniqueId().toString());
				}
				// Cleared whether or not a save ran.
				playerData.setDirty(false);
				if (active) {
					// When active, the name-keyed path below is skipped; otherwise it runs as
					// well.
					return;
				}
			}
			// Non-legacy (or inactive legacy) lookup keys the cache by player name.
			PlayerData playerData = manager.playerDataCache.get(event.getPlayer().getName());
			// Save the data
			Dao playerDao = manager.playerDao;
			if (active) {
				if (playerDao != null) {
					if (playerData.isDirty()) {
						// Data changed -> save to database
						if (playerData.getId() == null) {
							// Insert
							manager.playerDao.create(playerData);
						} else {
							manager.playerDao.update(playerData);
						}
					}
				}
				manager.playerDataCache.remove(event.getPlayer().getName());
			}
			playerData.setDirty(false);
		} catch (Exception ex) {
			// Lookup or DAO failures end the task here after logging.
			Log.error(ex);
		}
	}
}
