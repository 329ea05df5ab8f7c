package be.velledex.featherboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.math.RandomUtils;
import org.bukkit.entity.Player;

/**
 * Session cache for converted player names to ID
 * 
 * 
 */
public class PlayerSessionCache {

	/** Player name to session ID */
	protected static Map<String, Integer> nameToId = new ConcurrentHashMap<String, Integer>();
	/** Session ID to player name */
	protected static Map<Integer, String> idToName = new ConcurrentHashMap<Integer, String>();
	/** Random number below 1000 */
	protected static int randomOffset = RandomUtils.nextInt(1000);

	private static int[] ids = null;

	/**
	 * Clear all sessions
	 */
	public static void clear() {
		nameToId.clear();
		idToName.clear();
	}

	/**
	 * Remove a player from the session database
	 * 
	 * @param player Player
	 */
	public static void removePlayer(Player player) {
		int[] currentIds = getIds();
		try {
			boolean contains = nameToId.containsKey(player.getName());

			int id = contains ? nameToId.get(player.getName()) : 0;
			if (currentIds == null) {
				if (contains) {
					id = nameToId.get(player.getName());
				} else {
					return;
				}
			}
			nameToId.remove(player.getName());
			idToName.remove(id);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public static void setIds(int[] ids) {
		PlayerSessionCache.ids = ids;
	}

	public static int[] getIds() {
		return ids;
	}
}
