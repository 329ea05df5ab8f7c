/*
 * Sets up, refreshes and tears down player scoreboards in response to join, plugin-load and quit
 * events. On load it refreshes each online player's board at once unless that is disabled, then
 * schedules a BoardRefreshTask on another thread after 5 ticks plus the configured init delay. On
 * quit it resets the board unless disabled, schedules a BoardCleanupTask on another thread, and
 * then refreshes the board. STRINGS holds message parts that are decoded once, when the class
 * loads.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FeatherBoardAPI;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class BoardListener extends PluginListener {
	private static final String[] STRINGS;
	private static String[] guards;

	static {
		// Decode the message parts from the packed string
		String[] parts = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 9;
		int offset = -1;
		while (true) {
			offset++;
			if (offset >= packed.length()) break;
			// Each chunk starts one character after the current offset, because the loop's
			// increment skips the length character that comes before it; the first chunk is 9
			// characters long.
			char[] chars = packed.substring(offset, offset + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 77;
					break;
				case 5:
					key = 18;
					break;
				default:
					key = 59;
					break;
				}
				// The key cycles through seven values by position within the chunk, and each
				// character is XORed with 50 combined with that key.
				chars[index] = (char) (chars[index] ^ (50 ^ key));
				index++;
			} while (index < chars.length);
			parts[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				// The character right after a chunk is read as the length of the next chunk.
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = parts;
	}

	public BoardListener(Plugin plugin) {
		super(plugin);
	}

	/**
	 * HIGH priority makes this handler run after lower-priority join handlers, so they have
	 * already seen the event when the scoreboard is initialized.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onJoin(final PlayerJoinEvent event) {
		FeatherBoardAPI.initScoreboard(event.getPlayer());
	}

	@EventHandler
	public void onLoaded(PluginEvent e) {

		Collection onlinePlayers = ServerInfo.getOnlinePlayers();

		// Logs how many players were online when the plugin finished loading.
		Log.info(STRINGS[1] + onlinePlayers.size() + STRINGS[0]);

		for (Player p : (Collection<Player>) onlinePlayers) {
			// The setting is checked again for each player, so a value that changes during the
			// loop affects only the players that follow.
			if (!ScoreboardManager.getInstance().isRefreshOnLoadDisabled())
				new VersionedScoreboard().refreshScoreboard(p);
		}

		// The task gets the same collection that was counted here, so players who join after this
		// point are handled by onJoin and not by this task.
		getPlugin().getServer()
				.getScheduler()
				.runTaskLaterAsynchronously(getPlugin(),
						new BoardRefreshTask(this, onlinePlayers),
						5L + ScoreboardManager.getInstance().getInitDelay());

	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		final Player p = e.getPlayer();
		if (!ScoreboardManager.getInstance().isResetOnQuitDisabled()) {
			VersionedScoreboard.resetScoreboard2(p);
		}
		getPlugin().getServer()
				.getScheduler()
				.runTaskAsynchronously(getPlugin(),
						new BoardCleanupTask(this, p));

		// This refresh runs on the event thread, while the cleanup task runs on another thread, so
		// the order between the two is not fixed.
		VersionedScoreboard.refreshScoreboard2(p);
	}

	public static String[] getGuards() {
		return guards;
	}
}
