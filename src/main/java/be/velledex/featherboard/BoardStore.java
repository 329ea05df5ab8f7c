package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * The packet scoreboard of one viewer: the objectives and teams that were sent to that player
 * alone, by name
 */
public class BoardStore {
	private static final Map<String, BoardStore> boards = new ConcurrentHashMap<String, BoardStore>();

	private final Player viewer;
	private final Map<String, BoardObjective> objectives = new ConcurrentHashMap<String, BoardObjective>();
	private final Map<String, PacketTeam> lines = new ConcurrentHashMap<String, PacketTeam>();

	private BoardStore(Player viewer) {
		this.viewer = viewer;
	}

	/**
	 * Get the board of a player, a new one when the player joined again
	 * 
	 * @param player
	 *            Viewer
	 * @return Board of the viewer
	 */
	public static BoardStore forPlayer(Player player) {
		BoardStore board = boards.get(player.getName());
		if (board == null || board.viewer != player) {
			board = new BoardStore(player);
			boards.put(player.getName(), board);
		}
		return board;
	}

	/**
	 * Forget the board of a player
	 * 
	 * @param player
	 *            Viewer
	 */
	public static void unregister(Player player) {
		boards.remove(player.getName());
	}

	/**
	 * Get the constructor of the team packet of this server version
	 * 
	 * @return Team packet constructor
	 */
	public static Constructor<?> getPacketConstructor() {
		int minor = ServerInfo.getMinorVersion();
		Class<?> type = minor >= 17 ? ScoreboardTeamPacketV1_17.class
				: minor >= 13 ? ScoreboardTeamPacketV1_13.class
						: minor >= 9 ? TeamPacket.class : LegacyScoreboardTeamPacket.class;
		try {
			return type.getConstructor();
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	public Player getViewer() {
		return viewer;
	}

	public BoardObjective findObjective(String name) {
		return objectives.get(name);
	}

	/**
	 * Create an objective and send it to the viewer
	 * 
	 * @param name
	 *            Objective name
	 * @return New objective
	 */
	public BoardObjective newObjective(String name) {
		BoardObjective data = new BoardObjective(this, name);
		objectives.put(name, data);
		data.send((byte) 0);
		return data;
	}

	public void removeObjective(String name) {
		BoardObjective data = objectives.get(name);
		if (data != null)
			data.flush();
	}

	public Map<String, BoardObjective> getObjectives() {
		return objectives;
	}

	public PacketTeam getLine(String name) {
		return lines.get(name);
	}

	/**
	 * Create a team
	 * 
	 * @param name
	 *            Team name
	 * @param send
	 *            Send it to the viewer now, rather than on the team's own save
	 * @return New team
	 */
	public PacketTeam createLine(String name, boolean send) throws Exception {
		PacketTeam line = new PacketTeam(this, name);
		lines.put(name, line);
		if (send)
			line.save();
		return line;
	}

	/**
	 * Create a team and send it to the viewer
	 * 
	 * @param name
	 *            Team name
	 * @return New team
	 */
	public PacketTeam newLine(String name) throws Exception {
		return createLine(name, true);
	}

	public Map<String, PacketTeam> getLines() {
		return lines;
	}

	/**
	 * Remove a team from the viewer
	 * 
	 * @param name
	 *            Team name
	 */
	public void removeTeam(String name) {
		PacketTeam line = lines.remove(name);
		if (line != null)
			line.sendUpdate();
	}
}
