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
	 * Set the title of the scoreboard
	 * 
	 * @param message
	 *            Title
	 * @throws Exception
	 */
	void setTitle(String message) throws Exception;

	/**
	 * Add a line whose score follows its position
	 * 
	 * @param message
	 * @throws Exception
	 */
	void addLine(String message) throws Exception;

	/**
	 * Update a line in the scoreboard
	 * 
	 * @param message
	 *            Message to set
	 * @param rank
	 *            Rank
	 * @throws Exception
	 */
	void setScore(String message, int rank) throws Exception;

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
	 * Adds a display line whose score follows its position
	 * 
	 * @param message
	 *            Display name
	 * @throws Exception
	 */
	void addDisplayLine(String message) throws Exception;

	/**
	 * Displays the scoreboard for a player
	 * 
	 * @param player
	 *            Player to send the scoreboard to
	 */
	void showScoreboard(Player player);

	/**
	 * Builds the scoreboard for a player anew
	 * 
	 * @param player
	 *            Player to build the scoreboard for
	 */
	void buildScoreboard(Player player);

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
