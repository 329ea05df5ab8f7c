/*
 * Shows where board loading and scoreboard setup stop on this server. Scoreboard.fromJSON ends in
 * a LinkageError raised in PlaceholderResolver's static initializer.
 * FeatherBoardAPI.initScoreboard ends in a LinkageError thrown from debug inside
 * refreshScoreboard, caused in PluginConfig's static initializer.
 */
package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import be.velledex.featherboard.api.FeatherBoardAPI;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * A board from JSON: its lines' text goes through the placeholder engine,
 * whose bridge to PlaceholderAPI compiles a hidden pattern
 */
class ScoreboardTest {
	/**
	 * A board named main, with a one-frame title and a line of two frames, a and b, at interval 2.
	 */
	private static final String BOARD = "{\"name\": \"main\", \"lines\": {\"title\": {\"frames\": [\"Title\"]},"
			+ " \"one\": {\"frames\": [\"a\", \"b\"], \"interval\": 2}}}";

	@Test
	void loadingABoardStopsAtTheHiddenPatternOfThePlaceholderBridge() {
		Throwable stop = assertThrows(LinkageError.class, () -> Scoreboard.fromJSON(BOARD));
		boolean atBridge = false;
		// The whole cause chain is walked, since the initializer frame may sit on the outer error
		// or on any cause.
		for (Throwable cause = stop; cause != null; cause = cause.getCause())
			for (StackTraceElement element : cause.getStackTrace())
				atBridge |= element.toString().startsWith(PlaceholderResolver.class.getName() + ".<clinit>");
		assertTrue(atBridge, stop.toString());
	}

	@Test
	void aJoiningPlayersOwnScoreboardStopsInTheRefreshAtTheHiddenDatePatternOfPluginConfig() {
		StandInServer server = new StandInServer("1.12.2-R0.1-SNAPSHOT");
		Bukkit.setServer(server);
		// The back-end createScoreboard picks
		new VersionedScoreboard(VersionedScoreboard.getUpdateMethod());
		for (String name : new String[] { "Alex", "Steve" }) {
			Player player = server.join(name);
			// Both joining players go through the same call, and each must end in this
			// LinkageError.
			LinkageError stop = assertThrows(LinkageError.class, () -> FeatherBoardAPI.initScoreboard(player));
			StackTraceElement[] trace = stop.getStackTrace();
			// debug must be the top frame, so the error is thrown by debug itself while
			// refreshScoreboard runs below it.
			assertEquals("debug", trace[0].getMethodName());
			assertTrue(Arrays.stream(trace).anyMatch(e -> e.getMethodName().equals("refreshScoreboard")));
			assertTrue(Arrays.stream(stop.getCause().getStackTrace())
					.anyMatch(e -> e.toString().startsWith(PluginConfig.class.getName() + ".<clinit>")));
		}
	}
}
