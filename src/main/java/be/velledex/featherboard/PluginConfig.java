package be.velledex.featherboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class PluginConfig {
	private static Plugin plugin;
	public static boolean enabled;
	public static boolean checkUpdates;
	private static int state;
	public static boolean debugMode;
	private static SimpleDateFormat dateFormat;
	private static YamlConfiguration config;
	private static File configFile;
	private static boolean loaded;// Boolean to see if config was loaded
	private static Placeholder[] cache;
	private static final String[] keys;

	public PluginConfig(Plugin plugin, int version) {
		Placeholder[] pips = getCache();
		PluginConfig.plugin = plugin;
		loadConfig();
		if (pips != null) {
			if (version != 0) {
				getConfig().set(keys[8], false);
			}
		} else {
			// Back up the configuration when its version does not match
			if (version != -1 && version != getConfig().getInt(keys[4])) {
				backupConfig();
			}
			enabled = getConfig().getBoolean(keys[0]);
			checkUpdates = getConfig().getBoolean(keys[7], true);
			debugMode = getConfig().getBoolean(keys[14]);
			if (debugMode) {
				getConfig().set(keys[8], false);
			}
		}
		if (Placeholder.getCache() == null) {
			setCache(new Placeholder[4]);
		}
	}

	/**
	 * Get the current state of the plugin
	 */
	public static int getState() {
		return state;
	}

	/**
	 * Set the current state of the plugin
	 * 
	 * @param stateId
	 *            New state
	 */
	public static void setState(int stateId) {
		state = stateId;
	}

	/**
	 * Get current configuration file
	 */
	public static YamlConfiguration getConfig() {
		if (!loaded) {
			loadConfig();
		}
		return config;
	}

	/**
	 * Load configuration file
	 */
	public static void loadConfig() {
		configFile = new File(plugin.getDataFolder(), keys[6]);
		if (configFile.exists()) {
			config = new YamlConfiguration();
			try {
				config.load(configFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loaded = true;
		} else {
			try {
				plugin.getDataFolder().mkdir();

				InputStream stream = plugin.getClass().getResourceAsStream(
						keys[5]);
				if (stream != null) {

					Log.info(keys[1] + configFile + keys[12]);

					// Copy files one time
					copyStream(stream, configFile);

					config = new YamlConfiguration();
					config.load(configFile);
					loaded = true;
				} else {
					Log.severe(keys[16]);
					Log.severe(keys[15]);
					state = -1;
				}// If no source file exists: create error message
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Backup current configuration file
	 */
	public static void backupConfig() {
		Placeholder[] pips = getCache();
		String[] strings = keys;
		Log.warning(strings[2]);
		File backupFile = new File(plugin.getDataFolder(), strings[9]
				+ dateFormat.format(new Date()) + strings[13]);
		configFile.renameTo(backupFile);
		Log.warning(strings[3] + backupFile.getName());
		configFile = null;
		loadConfig();
		SettingsStore.put(strings[10], true);
		if (pips != null) {
			Placeholder.setCache(new Placeholder[1]);
		}
	}

	/**
	 * Copy a stream into a file and close both streams.
	 * 
	 * @param in
	 *            Input stream
	 * @param file
	 *            Output file
	 */
	private static void copyStream(InputStream in, File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);

			}
		} catch (Exception ex) {
			throw ex;

		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * @return the cache
	 */
	public static Placeholder[] getCache() {
		return cache;
	}

	/**
	 * @param cache
	 *            the cache to set
	 */
	public static void setCache(Placeholder[] cache) {
		PluginConfig.cache = cache;
	}

	static {
		setCache(null);
		String[] strings = new String[17];
		int count = 0;

		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0005';
		int position = -1;
		int xorKey = 36;
		boolean lastPart = false;
		// Each encoded key is prefixed by its length
		while (true) {
			position++;
			if (position >= packed.length()) break;
			char[] chars = packed.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 95;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 76;
						break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second block of keys uses another xor key
			packed = "";
			packedLength = "".length();
			segmentLength = '+';
			position = -1;
			xorKey = 53;
			lastPart = true;
		}
		keys = strings;
		enabled = false;
		checkUpdates = false;
		plugin = null;
		state = 1;
		debugMode = false;
		dateFormat = new SimpleDateFormat(PluginConfig.keys[11]);
		loaded = false;
	}
}
