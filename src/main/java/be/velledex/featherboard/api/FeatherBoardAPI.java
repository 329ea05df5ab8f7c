package be.velledex.featherboard.api;

import be.velledex.featherboard.FeatherBoardPlugin;
import be.velledex.featherboard.PlayerData;
import be.velledex.featherboard.PlayerDataManager;
import be.velledex.featherboard.ScoreboardInitTask;
import be.velledex.featherboard.ScoreboardManager;
import be.velledex.featherboard.VersionedScoreboard;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Calls for other plug-ins and the commands
 */
public class FeatherBoardAPI {

	/**
	 * Get a scoreboard by its name
	 *
	 * @return Scoreboard or null
	 */
	public static Scoreboard getScoreboardByName(String name) {
		for (Scoreboard scoreboard : ScoreboardManager.getInstance().getScoreboards()) {
			if (scoreboard.getName().equalsIgnoreCase(name))
				return scoreboard;
		}
		return null;
	}

	/**
	 * Show a scoreboard to a player instead of the assigned one
	 */
	public static void showScoreboard(Player player, String name) {
		PlayerDataManager.getInstance().fetchPlayerData(player).addOverride(name);
	}

	/**
	 * Stop showing a scoreboard shown with showScoreboard
	 */
	public static void hideScoreboard(Player player, String name) {
		PlayerDataManager.getInstance().fetchPlayerData(player).removeOverride(name);
	}

	/**
	 * Give a player who joins a scoreboard of their own and show their first
	 * assigned board (when toggled on), as the plug-in does for the players
	 * online when it loads
	 */
	public static void initScoreboard(final Player player) {
		new VersionedScoreboard().refreshScoreboard(player);
		Bukkit.getScheduler().runTaskAsynchronously(FeatherBoardPlugin.getInstance(), new Runnable() {
			@Override
			public void run() {
				PlayerData data = PlayerDataManager.getInstance().fetchPlayerData(player);
				if (data.isToggled()) {
					for (Scoreboard scoreboard : ScoreboardManager.getInstance().getScoreboards()) {
						if (scoreboard.isAssigned(player)) {
							scoreboard.init(player);
							break;
						}
					}
				}
				data.setStartup(false);
			}
		});
	}

	/**
	 * Turn the scoreboards on for a player
	 */
	public static void toggleOn(Player player) {
		Bukkit.getScheduler().runTaskAsynchronously(FeatherBoardPlugin.getInstance(),
				new ScoreboardInitTask(FeatherBoardPlugin.getInstance(), player));
	}

	/**
	 * Turn the scoreboards off for a player and clear the sidebar
	 */
	public static void toggleOff(Player player) {
		PlayerData data = PlayerDataManager.getInstance().fetchPlayerData(player);
		data.setToggled(false);
		for (Scoreboard scoreboard : ScoreboardManager.getInstance().getScoreboards()) {
			scoreboard.cleanPlayer(player);
		}
		VersionedScoreboard.refreshScoreboard2(player);
		new VersionedScoreboard().refreshScoreboard(player);
	}
}
