package be.velledex.featherboard;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import standin.PluginClassLoader;
import standin.StandInServer;

/**
 * Stored data. The player stores stop on hidden entries before they read or
 * write: PlayerData's static block on PluginConfig's date pattern, DataFile on
 * its own date pattern, SqlDatabase on its driver class name.
 */
class PlayerDataTest {

	@Test
	void aPutSettingIsSavedToTheSettingsFile() throws Exception {
		Bukkit.setServer(new StandInServer("1.12.2-R0.1-SNAPSHOT"));
		PluginClassLoader loader = new PluginClassLoader(new File("target/classes"), getClass().getClassLoader());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(FeatherBoard.class.getName()).getConstructor()
				.newInstance();
		// The start stops in the logger (FeatherBoardStartTest) with the plug-in counted as enabled
		assertThrows(ExceptionInInitializerError.class, () -> plugin.setEnabled(true));
		Field instance = loader.loadClass(FeatherBoardPlugin.class.getName()).getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, plugin);
		File file = new File(plugin.getDataFolder(), "settings.dat");
		file.delete();
		plugin.getDataFolder().mkdirs();
		loader.loadClass(SettingsStore.class.getName()).getMethod("put", String.class, Object.class).invoke(null,
				"shown", true);
		Object saved = null;
		for (int i = 0; i < 40 && saved == null; i++) {
			Thread.sleep(50);
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				saved = in.readObject();
			} catch (Exception notYet) {
			}
		}
		assertEquals(Collections.singletonMap("shown", true), saved);
	}
}
