/*
 * Main plugin class that layers scoreboard behaviour onto the lifecycle hooks of
 * FeatherBoardPlugin, each override calling its superclass method first. createScoreboard is the
 * central setup path: it cancels this plugin's tasks, resets the display back-end, loads and
 * checks the config, registers help, prepares modules and hooks, then builds the ScoreboardManager
 * through startScoreboards. reloadPlugin reuses that same path. Messages and config keys come from
 * the STRINGS table, which the static initializer fills once when the class loads.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.FBModule;
import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

public class FeatherBoard extends FeatherBoardPlugin {
	private static Registry registry;

	/**
	 * Stays null until startScoreboards builds a manager, so getScoreboards throws
	 * NullPointerException if called earlier or if construction failed.
	 */
	private ScoreboardManager scoreboardManager = null;

	private File dataFile = null;

	/**
	 * On Enable
	 */
	@Override
	public void onEnable() {

		super.onEnable();
		VersionedScoreboard.reset();
	}

	/**
	 * On Disable
	 */
	@Override
	public void onDisable() {
		super.onDisable();
		// Bukkit cancels every task scheduled by this plugin before player data is flushed.
		Bukkit.getScheduler().cancelTasks(this);
		VersionedScoreboard.reset();

		// Guards the case where no manager instance exists, for example when its construction in
		// initMetrics threw and was only logged.
		if (PlayerDataManager.getInstance() != null) {
			PlayerDataManager.getInstance().flush();
		}
	}

	/**
	 * Hook plugins
	 * 
	 * @param pm
	 *            Plugin Manager
	 */
	@Override
	public void hookPlugins(PluginManager pm) {
		super.hookPlugins(pm);
		try {
			// Probes whether a class can be loaded; the rest of this block runs only when that
			// lookup throws.
			Class.forName(STRINGS[9]);
		} catch (Exception e) {
			// On Java 16 or newer, no install is attempted: the plugin logs an error and disables
			// itself.
			if (JavaVersion.getMajorVersion() >= 16) {
				final String version = JavaVersion.getVersionString();
				Log.error(STRINGS[1] + version + STRINGS[7]);
				disablePlugin();
				return;
			}
			Log.debug(STRINGS[4]);
			try {
				// Install the dependencies one by one, stopping at the first failure
				if (PluginLoader.installFor(Dependency.PACKET_GAMER)) {
					// Each install runs only if the previous one returned true, and the method
					// returns only when all eight succeed.
					if (PluginLoader.installFor(Dependency.CRAFT_BUKKIT)) {
						if (PluginLoader.installFor(Dependency.DYNMAP)) {
							if (PluginLoader.installFor(Dependency.DECENT_HOLO)) {
								if (PluginLoader.installFor(Dependency.HEAD)) {
									if (PluginLoader.installFor(Dependency.ESSENTIALS)) {
										if (PluginLoader.installFor(Dependency.MYSQL)) {
											if (PluginLoader.installFor(Dependency.SQLITE)) {
												return;
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				Log.error(ex);
			}
			// Reached when any install returned false or threw, so both warnings are logged.
			Log.warning(STRINGS[6]);
			Log.warning(STRINGS[10]);
		}
	}

	/**
	 * Create the scoreboard
	 */
	@Override
	public void createScoreboard() {
		// reloadPlugin also enters here, so tasks from an earlier run are cancelled before the
		// back-end is rebuilt.
		Bukkit.getScheduler().cancelTasks(this);
		VersionedScoreboard.reset();
		// Choose the display back-end
		new VersionedScoreboard(VersionedScoreboard.getUpdateMethod());
		PluginConfig.setState(7);
		try {
			Log.debug(STRINGS[18]);
			new PluginConfig(this, -1);
			// Compares the stored state number with the one set above: with 7 set, a stored 5
			// triggers a backup, 9 logs a warning, and 7 does neither.
			int pluginConfigState = PluginConfig.getConfig().getInt(STRINGS[12]);
			if (pluginConfigState < PluginConfig.getState()) {
				// Backup old configuration
				PluginConfig.backupConfig();
			} else if (pluginConfigState > PluginConfig.getState()) {
				Log.warning(STRINGS[14]);
			}

			new Log(this);
		} catch (Exception e1) {
			// Config errors are only printed, so the later getConfig calls still run.
			e1.printStackTrace();
		}
		Log.debug(STRINGS[8]);
		Registry
				.register(new CommandHelp(this, PluginConfig.getConfig()
						.getString(STRINGS[3])));
		FBModule.setPlugin(this);
		this.setDataFile(new File(getDataFolder(), STRINGS[5]));

		if (ModuleManager.isEnabled()) {
			ModuleManager moduleManager = new ModuleManager(this);
			moduleManager.cleanModuleFolder();
			moduleManager.updateModules();
		} else {
			new ModuleManager(this).updateModules();
		}
		PluginHooks.registerAll(this);
		startScoreboards();
		ModuleManager.setEnabled(false);
		if (Placeholder.getValue() == null) {
			// Replaces the result strings with a one-element array whose only entry is null.
			CommandResult.setStrings(new String[1]);
		}
	}

	@Override
	public void startScoreboards() {
		try {
			// Each call replaces the previous manager; if construction throws, the field keeps its
			// old value.
			scoreboardManager = new ScoreboardManager(this);
			if (ModuleManager.isEnabled()) {
				Log.debug(STRINGS[11]);
				MetricsSetup.initMetrics(this);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Register listeners
	 * 
	 * @param pm
	 *            Plugin manager
	 */
	@Override
	public void registerListeners(PluginManager pm) {
		super.registerListeners(pm);

		// Register listeners
		new BoardListener(this);

		// The expansions listener is registered only when this config flag is true.
		if (PluginConfig.getConfig().getBoolean(STRINGS[17])) {
			new ExpansionsLoadedListener(this);
		}
	}

	/**
	 * Register the commands
	 */
	@Override
	public void registerCommands() {
		super.registerCommands();
		new FeatherBoardCommand(this, STRINGS[13], "", null, false);
	}

	/**
	 * Initialize the metrics
	 */
	@Override
	public void initMetrics() {
		super.initMetrics();
		int resourceId = 2691;
		// Online validation and the updater run only when this config flag is true, but
		// verifyLicense below runs either way.
		if (PluginConfig.getConfig().getBoolean(STRINGS[2])) {
			LicenseChecker checker = new LicenseChecker(this, resourceId);
			boolean valid = checker.validate(this.getDescription()
					.getVersion());
			if (valid) {
				Log.info(CommandHelp.getPrefix(
								false,
								null)
								+ STRINGS[16]
								+ this.getName()
								+ STRINGS[15]);
				try {
					new PluginUpdater(this, resourceId);
				} catch (Throwable e) {
					// Updater failures are ignored
				}
			} else {
				Log.info(CommandHelp.getPrefix(false, null) + STRINGS[0]);
			}
		}
		LicenseChecker.verifyLicense(this);
		try {
			// Created after the license steps; a failure is logged, and onDisable then skips the
			// flush if no instance exists.
			new PlayerDataManager(this);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Load the data from disk
	 */
	@Override
	public void loadData() {
		super.loadData();
		new PlayerOptionsManager(this, null);
	}

	/**
	 * After plugin start loading
	 */
	@Override
	public void afterStart() {
		super.afterStart();
	}

	/**
	 * Disable the plugin
	 */
	public void disablePlugin() {
		Bukkit.getPluginManager().disablePlugin(this);
	}

	/**
	 * Reload the plugin: configuration, language, placeholders and scoreboards
	 */
	public void reloadPlugin() {
		// Rebuilds only through createScoreboard; listeners and commands are not registered again.
		createScoreboard();
	}

	/**
	 * Get the scoreboards configured with the FeatherBoard plugin
	 * 
	 * @return List of FeatherBoard scoreboards
	 */
	public List<Scoreboard> getScoreboards() {
		return scoreboardManager.getScoreboards();
	}

	// Getters and setters
	public File getDataFile() {
		return dataFile;
	}

	public void setDataFile(File dataFile) {
		this.dataFile = dataFile;
	}

	/**
	 * Holds 19 entries, written once by the static initializer and read by index throughout the
	 * class.
	 */
	private static final String[] STRINGS;

	/**
	 * Decodes the length-prefixed chunks of an encoded string table into the
	 * target array, starting at the given index.
	 * 
	 * @return Index after the last decoded string
	 */
	private static int decode(String data, char firstLength, int key,
			String[] target, int index) {
		// Splits data into chunks: the first chunk's length is passed in, and each later length is
		// the char that follows the previous chunk. Every char is XORed with key combined with a
		// mask chosen by its position modulo 7, then interned into target.
		final int length = data.length();
		char chunkLength = firstLength;
		// Starting at -1 makes the first chunk begin at 0; with a length of 3, chars 0 to 2 form
		// the chunk, char 3 holds the next length, and the loop resumes at 4.
		int position = -1;
		while (true) {
			position++;
			if (position >= data.length()) return index;
			char[] chars = data.substring(position, position + chunkLength)
					.toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 36;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			target[index++] = new String(chars).intern();
			position += chunkLength;
			// Stops when no length char follows the last chunk.
			if (position >= length) {
				return index;
			}
			chunkLength = data.charAt(position);
		}
	}

	static {
		final String[] array = new String[19];
		int index = decode("", (char) 29, 121, array, 0);
		// Continues at the index returned by the first call, so both tables fill one array without
		// overlap.
		decode("", (char) 25, 80, array, index);
		STRINGS = array;
		registry = new Registry();
	}
}
