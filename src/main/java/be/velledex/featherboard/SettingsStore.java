package be.velledex.featherboard;

import java.util.TreeMap;

public class SettingsStore{

	private DataSaver storage;
	private TreeMap<String,Object> values;
	private static SettingsStore instance =null;
	/**
	 * The whole map is saved after every put. Any failure is dropped without notice.
	 */
	public static void put(String oldmap,Object object){
		try {
			SettingsStore store = instance;
			store.values.put(oldmap, object);
			store.storage.save(store.values);
		} catch (Exception exc) {
		} 
	}
}
