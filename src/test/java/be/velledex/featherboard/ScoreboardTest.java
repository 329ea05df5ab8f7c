package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import be.velledex.featherboard.api.scoreboard.Scoreboard;
import be.velledex.featherboard.api.scoreboard.ScoreboardLine;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

/**
 * A board from JSON: its lines, frame timing, assigning and the sidebar
 */
class ScoreboardTest {
	private static final String BOARD = "{\"name\": \"main\", \"lines\": {\"title\": {\"frames\": [\"Title\"]},"
			+ " \"one\": {\"frames\": [\"a\", \"b\"], \"interval\": 2}}}";

	/** A player whose scoreboard is a stand-in scoreboard */
	static Player player(String name) {
		UUID id = UUID.randomUUID();
		Object[] board = { Bukkit.getScoreboardManager().getNewScoreboard() };
		return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] { Player.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getName": return name;
					case "getUniqueId": return id;
					case "getScoreboard": return board[0];
					case "setScoreboard": board[0] = args[0]; return null;
					case "hashCode": return id.hashCode();
					case "equals": return proxy == args[0];
					case "isOnline": return true;
					default: return null;
					}
				});
	}

	@Test
	void loadsLinesFromJson() throws Exception {
		Scoreboard board = Scoreboard.fromJSON(BOARD);
		assertEquals("main", board.getName());
		assertEquals(2, board.getLinesCount());
		assertEquals("one", board.getLines().get(1).getName());
		assertEquals(2, board.getLines().get(1).getRefreshInterval());
	}

	@Test
	void framesAdvanceEveryIntervalAndMarkTheBoardDirty() throws Exception {
		Scoreboard board = Scoreboard.fromJSON(BOARD);
		ScoreboardLine line = board.getLines().get(1);
		Player player = player("Steve");
		assertEquals("a", line.getText(player));
		board.setDirty(player, false);
		line.updatePlaceholders(player);
		assertEquals("a", line.getText(player));
		assertFalse(board.isDirty(player));
		line.updatePlaceholders(player);
		assertEquals("b", line.getText(player));
		assertTrue(board.isDirty(player));
		line.updatePlaceholders(player);
		line.updatePlaceholders(player);
		assertEquals("a", line.getText(player), "the animation loops");
	}

	@Test
	void boardWithoutAssignEntriesIsNotAssignedAndAnyEntryStopsOnTheHiddenSeparator() throws Exception {
		assertFalse(Scoreboard.fromJSON(BOARD).isAssigned(player("Alex")));
		// ScoreboardAssigning.fromString splits on a hidden ("") separator: Method.valueOf("")
		assertThrows(IllegalArgumentException.class,
				() -> Scoreboard.fromJSON(BOARD.replace("{\"name\"", "{\"assign\": [\"NONE\"], \"name\"")));
	}

	@Test
	void titleReachesTheSidebar() throws Exception {
		Scoreboard board = Scoreboard.fromJSON("{\"name\": \"t\", \"lines\": {\"title\": {\"frames\": [\"Hello\"]}}}");
		Player player = player("Steve");
		board.init(player);
		assertTrue(board.getPlayers().contains(player));
		assertEquals("Hello", player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getDisplayName());
	}
}
