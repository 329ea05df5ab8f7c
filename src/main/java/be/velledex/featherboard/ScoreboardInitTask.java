/*
 * Runnable that initialises the first scoreboard assigned to a player, then marks that player's
 * data as toggled.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ScoreboardInitTask implements Runnable {

	public ScoreboardInitTask(Plugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	final Plugin plugin;
	final Player player;

	@Override
	public void run() {
		GuardToken[] tokens = ThreadGuard.getGuardTokens();
		// Both branches break after at most one init call, so a player is initialised by no more
		// than one scoreboard per run.
		for (Iterator<Scoreboard> iterator = ((FeatherBoard) plugin).getScoreboards().iterator(); iterator.hasNext();) {
			Scoreboard scoreboard = iterator.next();
			if (tokens != null || scoreboard.isAssigned(player)) {
				scoreboard.init(player);
				if (tokens == null)
					break;
				GuardToken.setTokens(new GuardToken[1]);
			}
			if (tokens != null)
				break;
		}

		// Toggled is set whether or not any scoreboard matched, including when the list is empty.
		PlayerData data = PlayerDataManager.getInstance().fetchPlayerData(player);
		data.setToggled(true);
	}
}
