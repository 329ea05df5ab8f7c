package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;
import be.velledex.featherboard.api.scoreboard.ScoreboardLine;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BoardUpdateTask implements Runnable {
	private FeatherBoard board = null;
	private int taskId = -1;

	private List<Scoreboard> scoreboards = new ArrayList<Scoreboard>();

	/**
	 * Create a new BoardUpdateTask
	 * 
	 * @param board
	 *            Board Plugin
	 */
	public BoardUpdateTask(FeatherBoard board) {
		setBoard(board);
	}

	/**
	 * Create a new BoardUpdateTask for the given scoreboards
	 * 
	 * @param board
	 *            Board Plugin
	 * @param scoreboards
	 *            Scoreboards to update
	 */
	public BoardUpdateTask(FeatherBoard board, List<Scoreboard> scoreboards) {
		setBoard(board);
		setScoreboards(scoreboards);
		if (Placeholder.getCache() == null) {
			ScoreboardTask.setTable(new String[3]);
		}
	}

	@Override
	public void run() {
		String[] table = ScoreboardTask.getTable();
		for (Scoreboard scoreboard : getScoreboards()) {
			ArrayList<Player> players = new ArrayList<Player>(
					scoreboard.getPlayers());
			boolean hasLine = false;
			for (ScoreboardLine line : scoreboard.getLines()) {
				line.updatePlaceholders(players);
				hasLine = true;
				if (table != null) {
					break;
				}
			}
			if (table != null && !hasLine) {
				return;
			}
		}
	}

	/**
	 * Get if task is running
	 * 
	 * @return Is running?
	 */
	public boolean isRunning() {
		return Bukkit.getScheduler().isCurrentlyRunning(taskId);
	}

	/**
	 * Set the Board
	 * 
	 * @param board
	 *            Board Plugin
	 */
	public void setBoard(FeatherBoard board) {
		this.board = board;
	}
	


	/**
	 * Get task id
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * Get all configured scoreboards
	 */
	public List<Scoreboard> getScoreboards() {
		return scoreboards;
	}

	/**
	 * Set all configured scoreboards
	 * 
	 * @param scoreboards
	 *            Scoreboards to update
	 */
	public void setScoreboards(List<Scoreboard> scoreboards) {
		this.scoreboards = scoreboards;
	}
}
