/*
 * Runnable that removes one player from the plugin's scoreboards, reaching the plugin through the
 * listener it was built with.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.entity.Player;

class BoardCleanupTask implements Runnable {

	final Player player;
	final BoardListener listener;

	BoardCleanupTask(BoardListener listener, Player player) {
		this.listener = listener;
		this.player = player;
	}

	@Override
	public void run() {
		String[] guards = BoardListener.getGuards();
		for (Scoreboard scoreboard : ((FeatherBoard) listener.getPlugin()).getScoreboards()) {
			scoreboard.cleanPlayer(player);
			// A non-null guard array stops the loop after the first scoreboard has been cleaned.
			if (guards != null)
				break;
		}
	}
}
