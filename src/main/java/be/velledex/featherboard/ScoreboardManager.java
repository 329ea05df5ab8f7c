package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads the scoreboards from the scoreboard files and starts the tasks that
 * animate them and send them to the players
 */
public class ScoreboardManager {
	/**
	 * Folder of the scoreboard files (*.yml) in the plug-in's data folder
	 */
	public static final String FOLDER = "scoreboards";
	private static ScoreboardManager instance = null;
	private List<Scoreboard> scoreboards = new CopyOnWriteArrayList<Scoreboard>();
	private List<BoardUpdateTask> updateTasks = new ArrayList<BoardUpdateTask>();
	private Collection<String> disabledWorlds;
	private boolean refreshOnLoadDisabled;
	private boolean resetOnQuitDisabled;
	private long initDelay;
	private UpdateType type;
	private ScoreboardRefreshTask sidebarUpdater;

	/**
	 * How the lines are animated: each scoreboard by its own updater, or all
	 * by one shared task
	 */
	public enum UpdateType {
		SCOREBOARD, SHARED
	}

	public ScoreboardManager(FeatherBoard plugin) {
		instance = this;
		YamlConfiguration config = PluginConfig.getConfig();
		disabledWorlds = config.getStringList("disabled-worlds");
		refreshOnLoadDisabled = config.getBoolean("disable-refresh-on-load");
		resetOnQuitDisabled = config.getBoolean("disable-reset-on-quit");
		initDelay = config.getLong("init-delay");
		type = UpdateType.valueOf(config.getString("update-type", UpdateType.SCOREBOARD.name()).toUpperCase());

		File folder = new File(plugin.getDataFolder(), FOLDER);
		folder.mkdirs();
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (!name.endsWith(".yml"))
				continue;
			name = name.substring(0, name.length() - 4);
			try {
				scoreboards.add(new Scoreboard(name, new DataFile(plugin, File.separator + FOLDER, name)));
			} catch (Exception e) {
				Log.error("Unable to load scoreboard " + name);
				Log.error(e);
			}
		}

		if (type == UpdateType.SHARED) {
			BoardUpdateTask task = new BoardUpdateTask(plugin, scoreboards);
			plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, task, 1L, 1L);
			updateTasks.add(task);
		} else {
			for (Scoreboard scoreboard : scoreboards) {
				scoreboard.start();
			}
		}
		sidebarUpdater = new ScoreboardRefreshTask(plugin);
	}

	public static ScoreboardManager getInstance() {
		return instance;
	}

	/**
	 * Settings of the scoreboards
	 */
	public static ScoreboardManager getSettings() {
		return instance;
	}

	/**
	 * Is the time each update takes logged (debug mode)
	 */
	public boolean isEnabled() {
		return PluginConfig.debugMode;
	}

	public List<Scoreboard> getScoreboards() {
		return scoreboards;
	}

	public Collection<String> getDisabledWorlds() {
		return disabledWorlds;
	}

	public boolean isRefreshOnLoadDisabled() {
		return refreshOnLoadDisabled;
	}

	public boolean isResetOnQuitDisabled() {
		return resetOnQuitDisabled;
	}

	/**
	 * Ticks to wait before the boards are shown after a (re)load
	 */
	public long getInitDelay() {
		return initDelay;
	}

	public UpdateType getType() {
		return type;
	}

	public ScoreboardRefreshTask getSidebarUpdater() {
		return sidebarUpdater;
	}

	public List<BoardUpdateTask> getUpdateTasks() {
		return updateTasks;
	}

	public String getStatus() {
		return type + " " + sidebarUpdater.getStatus();
	}
}
