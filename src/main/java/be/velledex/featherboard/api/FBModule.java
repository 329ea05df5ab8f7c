package be.velledex.featherboard.api;

import be.velledex.featherboard.FeatherBoard;
import be.velledex.featherboard.Log;
import be.velledex.featherboard.api.annotations.ModuleAuthor;
import be.velledex.featherboard.api.annotations.ModuleDescription;
import be.velledex.featherboard.api.annotations.ModuleIdentifier;
import be.velledex.featherboard.api.annotations.ModuleName;
import be.velledex.featherboard.api.annotations.ModuleVersion;
import be.velledex.featherboard.ModuleManager;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.Charset;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Represents a FeatherBoard module
 * 
 *
 */
public abstract class FBModule {
	private String id = "";
	private String name = "";
	private String author = "";
	private String description = "";
	private String version = "";
	/* Variables */
	private static FeatherBoard plugin = null;
	private boolean enabled = false; // Module enabled?
	private boolean module = false;
	private File jarFile = null;
	/* Configuration */
	private FileConfiguration config = null;
	private File configFile = null;
	private File dataFolder = null;

	/**
	 * This method is called when the module is enabled. Sets up the data
	 * folder and configuration file when the plugin is known.
	 */
	public void onEnable() throws Exception {
		if (getPlugin() == null) {
			return;
		}
		dataFolder = new File(getPlugin().getDataFile(), getName()
				.replace(" ", ""));
		configFile = new File(dataFolder, strings[3]);
	}

	/**
	 * This method is called when the module is disabled
	 */
	public abstract void onDisable();

	/**
	 * This method is called when the module is removed from module manager
	 */
	public abstract void onDelete();

	/**
	 * Initialize the module
	 */
	public FBModule() throws Exception {
		for (Annotation annotation : this.getClass().getAnnotations()) {
			if (annotation instanceof ModuleName) {
				setName(((ModuleName) annotation).value());
			} else if (annotation instanceof ModuleIdentifier) {
				setId(((ModuleIdentifier) annotation).value());
			} else if (annotation instanceof ModuleAuthor) {
				setAuthor(((ModuleAuthor) annotation).value());
			} else if (annotation instanceof ModuleDescription) {
				setDescription(((ModuleDescription) annotation).value());
			} else if (annotation instanceof ModuleVersion) {
				setVersion(((ModuleVersion) annotation).value());
			}
		}
		if (getName().equals("")) {
			// Not a valid module!
			String errorMessage = getClass().getCanonicalName();
			Log.severe(strings[9] + errorMessage);
			Log.severe(strings[10]);
			return;
		}
		ModuleManager.getInstance().registerModule(this);
	}

	/**
	 * Saves the configuration to file
	 */
	public final void saveConfig() {
		try {
			getConfig().save(getConfigFile());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Log a message
	 * 
	 * @param message
	 */
	public final void info(String message) {
		String moduleName = getName();
		String logMessage = strings[1] + moduleName + strings[7]
				+ message;
		Log.info(logMessage);
	}

	/**
	 * Log a warning
	 * 
	 * @param message
	 */
	public final void warning(String message) {
		String moduleName = getName();
		String logMessage = strings[1] + moduleName + strings[7]
				+ message;
		Log.warning(logMessage);
	}

	/**
	 * Log a severe
	 * 
	 * @param message
	 */
	public final void severe(String message) {
		String moduleName = getName();
		String logMessage = strings[4] + moduleName + strings[0]
				+ message;
		Log.severe(logMessage);
	}

	/** Getters & Setters * */
	/**
	 * Get reference to FeatherBoard plugin
	 * 
	 * @return FeatherBoard instance
	 */
	public static FeatherBoard getPlugin() {
		return plugin;
	}

	/**
	 * Set reference to FeatherBoard plugin
	 * 
	 * @param plugin
	 */
	public static void setPlugin(FeatherBoard plugin) {
		FBModule.plugin = plugin;
	}

	/**
	 * Check if this module is enabled
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set whether this module is enabled, disabling it when false
	 * 
	 * @param enabled
	 */
	public final void setEnabled(boolean enabled) throws Exception {
		this.enabled = enabled;
		if (!enabled) {
			onDisable();
		}
	}

	/**
	 * Get if the module is a jar
	 * 
	 * @return
	 */
	public boolean isModule() {
		return module;
	}

	public void setModule(boolean module) {
		this.module = module;
	}

	/**
	 * Get the jar file
	 * 
	 * @return
	 */
	public File getJarFile() {
		return jarFile;
	}

	/**
	 * Set the jar file
	 * 
	 * @param jarFile
	 */
	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}

	/**
	 * Get configuration file
	 * 
	 * @return
	 */
	public File getConfigFile() {
		return configFile;
	}

	/**
	 * Set configuration file
	 * 
	 * @param configFile
	 */
	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Get data folder
	 * 
	 * @return
	 */
	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * Set data folder
	 * 
	 * @param dataFolder
	 */
	public void setDataFolder(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	/**
	 * Gets the current configuration
	 * 
	 * @return config
	 */
	public FileConfiguration getConfig() throws Exception {
		if (this.config == null) {
			reloadConfig();
		}
		return this.config;
	}

	/**
	 * Reload configuration
	 */
	public final void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		InputStream defConfigStream = getClass().getResourceAsStream(
				strings[5]);
		if (defConfigStream == null) {
			return;
		}

		YamlConfiguration defConfig = new YamlConfiguration();
		byte[] contents;
		try (defConfigStream) {
			contents = ByteStreams.toByteArray(defConfigStream);
		} catch (IOException e) {
			severe(strings[2]);
			return;
		}
		String text = new String(contents, Charset.defaultCharset());
		if (!(text).equals(new String(contents, Charsets.UTF_8))) {
			warning(strings[6]);
		}
		try {
			defConfig.loadFromString(text);
		} catch (InvalidConfigurationException ex) {
			severe(strings[8]);
		}

		config.setDefaults(defConfig);
	}

	/**
	 * Set the configuration
	 * 
	 * @param config
	 */
	public void setConfig(FileConfiguration config) {
		this.config = config;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Decoded text constants */
	private static final String[] strings;
	static {
		String[] decoded = new String[11];
		int count = 0;
		// Two encoded parts, each a run of entries prefixed by their length
		String[] encryptedParts = { "", "" };
		for (int part = 0; part < encryptedParts.length; part++) {
			String encryptedStrings = encryptedParts[part];
			int key = part == 0 ? 57 : 60;
			int keyLen = part == 0 ? 2 : 41;
			int offset = -1;
			while (true) {
				offset++;
				if (offset >= encryptedStrings.length()) break;
				char[] chars = encryptedStrings.substring(offset, offset + keyLen).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 43;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 19;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				offset += keyLen;
				if (offset >= encryptedStrings.length()) {
					break;
				}
				keyLen = encryptedStrings.charAt(offset);
			}
		}
		strings = decoded;
	}
}
