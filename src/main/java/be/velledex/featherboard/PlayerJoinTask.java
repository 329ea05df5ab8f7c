/*
 * Runnable that hands the joining player from the stored event to PlayerDataManager.loadPlayerData
 * when a scheduler runs it.
 */
package be.velledex.featherboard;

import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Load player info when it joins
 */
class PlayerJoinTask implements Runnable {
	final PlayerJoinEvent event;

	final PlayerDataManager manager;

	PlayerJoinTask(PlayerDataManager manager, PlayerJoinEvent event) {
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		manager.loadPlayerData(event.getPlayer());
	}
}
