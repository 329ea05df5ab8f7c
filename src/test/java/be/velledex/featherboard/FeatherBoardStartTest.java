package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.PluginClassLoader;
import standin.StandInServer;

/**
 * The start of the plug-in as the stand-in server runs it
 */
class FeatherBoardStartTest {

	@Test
	void theStartStopsOnTheHiddenDateFormatOfTheDailyLog() throws Exception {
		Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		PluginClassLoader loader = new PluginClassLoader(new File("target/classes"), getClass().getClassLoader());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(FeatherBoard.class.getName()).getConstructor()
				.newInstance();
		NullPointerException stop = assertThrows(NullPointerException.class, () -> plugin.setEnabled(true));
		assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(e -> e.getClassName().endsWith("DailyLogWriter")));
	}
}
