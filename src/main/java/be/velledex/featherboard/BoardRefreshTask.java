/*
 * Runs once, after the plugin has loaded, for the players that were online when it was scheduled.
 * For each player whose data is toggled on, it initializes only the first scoreboard in the
 * plugin's list that is assigned to that player.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.Collection;

import org.bukkit.entity.Player;

class BoardRefreshTask implements Runnable {
	final BoardListener listener;
	final Collection onlinePlayers;

	BoardRefreshTask(BoardListener listener,
			Collection onlinePlayers) {
		this.listener = listener;
		this.onlinePlayers = onlinePlayers;
	}

	@Override
	public void run() {
		for (Player p : (Collection<Player>) this.onlinePlayers)
			try {
				PlayerData playerData = PlayerDataManager.getInstance()
						.fetchPlayerData(p);
				if (playerData.isToggled()) {
					for (Scoreboard s : ((FeatherBoard) this.listener.getPlugin())
							.getScoreboards()) {
						if ((!s.isAssigned(p))) {
							continue;
						}
						s.init(p);
						// Only the first assigned scoreboard is initialized
						break;
					}
				}

				// The startup flag is cleared even when the player is toggled off or has no
				// assigned board.
				playerData.setStartup(false);
			} catch (Exception ex) {
				Log.error(ex);
			}
	}
}
