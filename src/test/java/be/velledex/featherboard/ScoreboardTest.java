package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.junit.jupiter.api.Test;

/**
 * A board from JSON: its lines' text goes through the placeholder engine,
 * whose bridge to PlaceholderAPI compiles a hidden pattern
 */
class ScoreboardTest {
	private static final String BOARD = "{\"name\": \"main\", \"lines\": {\"title\": {\"frames\": [\"Title\"]},"
			+ " \"one\": {\"frames\": [\"a\", \"b\"], \"interval\": 2}}}";

	@Test
	void loadingABoardStopsAtTheHiddenPatternOfThePlaceholderBridge() {
		Throwable stop = assertThrows(LinkageError.class, () -> Scoreboard.fromJSON(BOARD));
		boolean atBridge = false;
		for (Throwable cause = stop; cause != null; cause = cause.getCause())
			for (StackTraceElement element : cause.getStackTrace())
				atBridge |= element.toString().startsWith(PlaceholderResolver.class.getName() + ".<clinit>");
		assertTrue(atBridge, stop.toString());
	}
}
