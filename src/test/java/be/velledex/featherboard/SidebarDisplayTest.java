/*
 * Draws sidebars on per-player scoreboards of StandInServer and checks what the display classes
 * leave there. A ScoreboardSidebar is filled with a title and lines, then shown. Showing again on
 * the same player must keep the sidebar objective and replace only the lines that differ. The last
 * tests read PlayerSessionCache's name and id maps after SidebarScoreboard.refreshScoreboard,
 * clearing the shared static cache first.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * The display back-ends on the stand-in server's scoreboards
 */
class SidebarDisplayTest {

	@BeforeAll
	static void server() {
		if (Bukkit.getServer() == null)
			Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
	}

	private static Player player(String name) {
		Player player = new Player(name, UUID.randomUUID(), null);
		// Each player gets a new scoreboard of its own, so entries from one test cannot leak into
		// another.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		return player;
	}

	private static ScoreboardSidebar frame(String title, String... lines) throws Exception {
		ScoreboardSidebar display = new ScoreboardSidebar();
		display.setTitle(title);
		for (String line : lines)
			display.addLine(line);
		return display;
	}

	@Test
	void switchLinesDrawsTitleAndLinesAndReplacesAChangedLine() throws Exception {
		Player player = player("Steve");
		frame("Title", "one", "two", "three").showScoreboard(player);
		Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		assertEquals("Title", sidebar.getDisplayName());
		// Lines score from the top down: the first of three gets 3 and the last gets 1.
		assertEquals(3, sidebar.getScore("one").getScore());
		assertEquals(1, sidebar.getScore("three").getScore());

		frame("Title", "one", "2", "three").showScoreboard(player);
		// The same objective object stays after a line changed, so the sidebar was updated in
		// place rather than rebuilt.
		assertSame(sidebar, player.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
		assertEquals(Set.of("one", "2", "three"), player.getScoreboard().getEntries());
		assertEquals(2, sidebar.getScore("2").getScore());
	}

	@Test
	void switchLinesKeepsALineThatMovesUp() throws Exception {
		// ScoreboardSidebar and SidebarUpdater must both give the same result.
		for (boolean v1 : new boolean[] { false, true }) {
			Player player = player("Alex");
			for (String[] lines : new String[][] { { "one", "two", "three" }, { "two", "three", "four" } }) {
				ScoreboardSidebar display = v1 ? new SidebarUpdater() : new ScoreboardSidebar();
				for (String line : lines)
					display.addLine(line);
				display.showScoreboard(player);
			}
			// two moves from the second line to the first, keeps its entry and takes the top score
			// 3, while one is removed.
			assertEquals(Set.of("two", "three", "four"), player.getScoreboard().getEntries(), "v1: " + v1);
			assertEquals(3, player.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore("two").getScore());
		}
	}

	@Test
	void everyPlayerGetsAnOwnSessionId() {
		// The cache is static, so it is cleared for the count of 12 ids to be exact.
		PlayerSessionCache.clear();
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < 12; i++) {
			Player player = player("Player" + i);
			new SidebarScoreboard().refreshScoreboard(player);
			ids.add(PlayerSessionCache.nameToId.get(player.getName()));
		}
		assertEquals(12, ids.size());
		// Both maps must hold 12 distinct values, so no two players share an id or a name.
		assertEquals(12, new HashSet<String>(PlayerSessionCache.idToName.values()).size());
	}

	@Test
	void aRemovedPlayerTakesOnlyItsOwnSessionIdAlong() {
		PlayerSessionCache.clear();
		Player alex = player("Alex"), steve = player("Steve");
		new SidebarScoreboard().refreshScoreboard(alex);
		new SidebarScoreboard().refreshScoreboard(steve);
		int[] ids = PlayerSessionCache.getIds();
		// The ids array is swapped for two zeros while Steve is removed, then restored in finally
		// so later tests see the real ids.
		PlayerSessionCache.setIds(new int[2]);
		try {
			PlayerSessionCache.removePlayer(steve);
		} finally {
			PlayerSessionCache.setIds(ids);
		}
		// Only Alex's id 1 remains, so the removal took away only Steve's entry.
		assertEquals(Set.of(1), PlayerSessionCache.idToName.keySet());
	}
}
