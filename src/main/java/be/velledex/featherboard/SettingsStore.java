/*
 * Keeps settings in one lazily created instance whose sorted map is written to settings.dat in the
 * plugin data folder after every put, so each call saves all values so far.
 */
package be.velledex.featherboard;

import java.io.File;
import java.util.TreeMap;

public class SettingsStore{

	private DataSaver storage;
	private TreeMap<String,Object> values = new TreeMap<String,Object>();
	private static SettingsStore instance =null;

	private SettingsStore(FeatherBoardPlugin plugin) {
		storage = new DataSaver(plugin, new File(plugin.getDataFolder(), "settings.dat"));
	}
	public static void put(String key,Object value){
		try {
			if (instance == null)
				instance = new SettingsStore(FeatherBoardPlugin.getInstance());
			SettingsStore store = instance;
			store.values.put(key, value);
			store.storage.save(store.values);
		} catch (Exception exc) {
		} 
	}
}
