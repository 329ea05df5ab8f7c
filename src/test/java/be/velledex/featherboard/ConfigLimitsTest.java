package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Splitting a sidebar line into prefix, suffix and entry (40 wide lines, 1.8 to 1.12)
 */
class ConfigLimitsTest {

	@BeforeAll
	static void server() {
		if (Bukkit.getServer() == null)
			Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
	}

	@Test
	void twoPartsCarryTheColourIntoTheSuffix() {
		assertEquals(List.of("short"), ConfigLimits.splitColored("short"));
		// '&' codes are translated first, as the display back-ends do
		assertEquals(List.of("§aABCDEFGHIJKLMN", "§aOPQRS"),
				ConfigLimits.splitColored(ColorFormatter.colorize("&aABCDEFGHIJKLMNOPQRS")));
		// A code cut at the border moves whole into the suffix
		assertEquals(List.of("ABCDEFGHIJKLMNO", "§bXYZ"), ConfigLimits.splitColored("ABCDEFGHIJKLMNO§bXYZ"));
	}

	@Test
	void longLinesKeepEveryCharacterOfTheEntry() {
		String prefix = "§a" + "A".repeat(14);
		String entry = "§b" + "B".repeat(30);
		assertEquals(List.of(prefix, "§bCCC", entry), ConfigLimits.splitColored(prefix + entry + "CCC"));
		// A code cut at the end of the entry moves whole into the suffix
		String shortEntry = "B".repeat(31);
		assertEquals(List.of(prefix, "§cDD", shortEntry), ConfigLimits.splitColored(prefix + shortEntry + "§cDD"));
	}
}
