/*
 * Loads FeatherBoard through a PluginClassLoader over target/classes on a fresh StandInServer and
 * enables it. It checks that the enable fails with an ExceptionInInitializerError whose trace
 * passes Log's constructor, and whose cause passes SimpleDateFormat inside PluginConfig's static
 * initializer.
 */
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
	void theStartStopsInTheLoggerOnTheHiddenDatePatternOfPluginConfig() throws Exception {
		Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		PluginClassLoader loader = new PluginClassLoader(new File("target/classes"), getClass().getClassLoader());
		// The instance is built by reflection from the class this loader returns for
		// FeatherBoard's name, not from the test's own FeatherBoard class.
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(FeatherBoard.class.getName()).getConstructor()
				.newInstance();
		ExceptionInInitializerError stop = assertThrows(ExceptionInInitializerError.class,
				() -> plugin.setEnabled(true));
		// Log's constructor reads whether file logging is on, which loads PluginConfig
		assertTrue(Arrays.stream(stop.getStackTrace())
				.anyMatch(e -> e.getClassName().endsWith(".Log") && e.getMethodName().equals("<init>")));
		// The cause carries the trace of the failure inside PluginConfig's static initializer, so
		// SimpleDateFormat and PluginConfig's <clinit> are searched there, not on the outer error.
		StackTraceElement[] cause = stop.getCause().getStackTrace();
		assertTrue(Arrays.stream(cause).anyMatch(e -> e.getClassName().equals("java.text.SimpleDateFormat")));
		assertTrue(Arrays.stream(cause)
				.anyMatch(e -> e.getClassName().endsWith(".PluginConfig") && e.getMethodName().equals("<clinit>")));
	}
}
