package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.entity.Player;

class BoardCleanupTask implements Runnable {

	final Player player;
	final BoardListener board;

	BoardCleanupTask(BoardListener board, Player player) {
		this.board = board;
		this.player = player;
	}

	@Override
	public void run() {
		String[] guards = BoardListener.getGuards();
		for (Scoreboard scoreboard : ((FeatherBoard) board.getPlugin()).getScoreboards()) {
			scoreboard.cleanPlayer(player);
			if (guards != null)
				break;
		}
	}
}
