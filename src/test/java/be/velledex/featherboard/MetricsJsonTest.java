package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The JSON the metrics build (braces, quotes and key separator are hidden
 * entries of JsonWriter, so only the parts around them are checked)
 */
class MetricsJsonTest {

	@Test
	void twoBuildsOfTheSameValuesGiveTheSameText() {
		JsonData first = new JsonWriter().putInt("a", 1).build();
		JsonData second = new JsonWriter().putInt("a", 1).build();
		assertEquals(first.toString(), second.toString());
		assertTrue(first.toString().endsWith("1"));
	}
}
