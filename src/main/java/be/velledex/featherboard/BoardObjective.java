package be.velledex.featherboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One objective of a BoardStore: its name, title, display slot and scores, each change sent to
 * the viewer as a packet of this server version
 */
public class BoardObjective {
	private final BoardStore board;
	private final String name;
	private String title = "";
	private int rank = -1;
	private final Map<String, Integer> counters = new ConcurrentHashMap<String, Integer>();

	public BoardObjective(BoardStore board, String name) {
		this.board = board;
		this.name = name;
	}

	/**
	 * Get the objective's name
	 * 
	 * @return Objective name
	 */
	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		send((byte) 2);
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Show the objective in a display slot (1 is the sidebar)
	 * 
	 * @param rank
	 *            Display slot
	 */
	public void setRank(int rank) {
		this.rank = rank;
		int minor = ServerInfo.getMinorVersion();
		ScoreboardSlotPacket packet = minor > 20 || minor == 20 && ServerInfo.getReleaseVersion() >= 2
				? new DisplayObjectivePacketV1_20_R2(rank, name)
				: minor >= 17 ? new DisplayObjectivePacket(rank, name) : new ScoreboardDisplayPacket(rank, name);
		packet.send(board.getViewer());
	}

	/**
	 * Remove the objective from the viewer and from its board
	 */
	public void flush() {
		send((byte) 1);
		board.getObjectives().remove(name, this);
	}

	/**
	 * Get the score of an entry
	 * 
	 * @param entry
	 *            Entry
	 * @return Score slot, at its priority when the entry has a score
	 */
	public BoardSlot getCounter(String entry) {
		BoardSlot slot = new BoardSlot(this);
		slot.setLabel(entry);
		Integer score = counters.get(entry);
		if (score != null)
			slot.applyPriority(score, false);
		return slot;
	}

	public void setCounter(String entry, int score) {
		counters.put(entry, score);
		sendScore(entry, score, (byte) 0);
	}

	public void removeCounter(String entry) {
		if (counters.remove(entry) != null)
			sendScore(entry, 0, (byte) 1);
	}

	public Map<String, Integer> getCounters() {
		return counters;
	}

	/**
	 * Send the objective with a mode: 0 create, 1 remove, 2 update
	 */
	void send(byte mode) {
		int minor = ServerInfo.getMinorVersion();
		AbstractObjectivePacket packet = minor >= 17 ? new ObjectivePacketV1_17()
				: minor >= 13 ? new ObjectivePacket() : new LegacyObjectivePacket();
		packet.setName(name);
		if (mode != 1)
			packet.setDisplayName(title);
		packet.setMode(mode);
		packet.send(board.getViewer());
	}

	private void sendScore(String entry, int score, byte action) {
		int minor = ServerInfo.getMinorVersion();
		ScoreboardPacketBase packet = minor >= 17 ? new ScoreboardScorePacket()
				: minor >= 13 ? new ScoreboardScorePacketV1_13() : new ScorePacket();
		packet.setPlayerName(entry);
		packet.setObjectiveName(name);
		packet.setScore(score);
		packet.setAction(action);
		packet.send(board.getViewer());
	}
}
