package be.velledex.featherboard;

import org.bukkit.entity.Player;

/**
 * Interface for scoreboard handlers
 * 
 */
public interface ScoreboardDisplay {

	/**
	 * Returns the scoreboard's label
	 * 
	 * @return Label
	 */
	String getLabel();

	/**
	 * Send message to all players subscribed to this board
	 * 
	 * @param message
	 *            Message to send
	 * @throws Exception
	 */
	void sendMessage(String message) throws Exception;

	/**
	 * Broadcast message without checking subscribers
	 * 
	 * @param message
	 * @throws Exception
	 */
	void broadcast(String message) throws Exception;

	/**
	 * Update a line in the scoreboard
	 * 
	 * @param message
	 *            Message to set
	 * @param rank
	 *            Rank
	 * @throws Exception
	 */
	void setScore2(String message, int rank) throws Exception;

	/**
	 * Update a line in the scoreboard
	 * 
	 * @param message
	 *            Message to set
	 * @param rank
	 *            Rank
	 * @param hidden
	 *            Hide teams
	 * @throws Exception
	 */
	void setScoreWithVisibility(String message, int rank, boolean hidden)
			throws Exception;

	/**
	 * Add a line to the scoreboard
	 * 
	 * @param message
	 *            Message to set
	 * @param rank
	 *            Rank
	 * @throws Exception
	 */
	void addScore(String message, int rank) throws Exception;

	/**
	 * Sets the display line
	 * 
	 * @param message
	 *            Display name
	 * @param offset
	 *            Offset
	 * @throws Exception
	 */
	void setDisplayLine(String message, int offset) throws Exception;

	/**
	 * Removes a line from the scoreboard
	 * 
	 * @param slot
	 *            Slot to remove
	 * @throws Exception
	 */
	void removeLine(String slot) throws Exception;

	/**
	 * Displays the scoreboard for a player
	 * 
	 * @param player
	 *            Player to send the scoreboard to
	 */
	void showScoreboard(Player player);

	/**
	 * Hides the scoreboard for a player
	 * 
	 * @param player
	 *            Player to hide the scoreboard for
	 */
	void hideScoreboard(Player player);

	/**
	 * Refreshes the scoreboard
	 * 
	 * @param player
	 *            Player to refresh the scoreboard for
	 */
	void refreshScoreboard(Player player);

	/**
	 * Reset this scoreboard for a player
	 * 
	 * @param player
	 *            Player to reset
	 */
	void resetScoreboard(Player player);
}
