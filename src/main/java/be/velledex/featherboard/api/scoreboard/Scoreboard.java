package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.DataFile;
import be.velledex.featherboard.FeatherBoardPlugin;
import be.velledex.featherboard.YamlDocument;
import be.velledex.featherboard.CommandHelp;
import be.velledex.featherboard.Log;
import be.velledex.featherboard.MultiLineText;
import be.velledex.featherboard.NamedValue;
import be.velledex.featherboard.PlayerMessages;
import be.velledex.featherboard.Placeholders;
import be.velledex.featherboard.ScoreboardManager;
import be.velledex.featherboard.ScoreboardTask;
import be.velledex.featherboard.TextBlock;
import be.velledex.featherboard.VersionedScoreboard;
import be.velledex.featherboard.api.scoreboard.ScoreboardAssigning.Method;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * A scoreboard: its lines (the first one is the title), settings, assigning
 * and the players it is shown to.
 * <p>
 * A scoreboard file (or JSON text) holds: {@code name} (JSON only; a file is
 * named after the board), {@code settings} (section), {@code assign} (list),
 * {@code debug} (boolean) and {@code lines}: a section per line with
 * {@code frames} (list), {@code interval} (ticks), {@code random},
 * {@code loop} and {@code static}.
 */
public class Scoreboard {
	private static int[] state = null;
	private String name = "";
	List<ScoreboardLine> lines = new ArrayList<ScoreboardLine>();
	private List<String> assignEntries = new ArrayList<String>();
	private List<ScoreboardAssigning> assigning = new ArrayList<ScoreboardAssigning>();
	private ScoreboardMeta meta = null;
	private DataFile storage = null;
	private boolean includeInDebug = true;
	private Collection<Player> players = ConcurrentHashMap.newKeySet();
	private Map<Player, Boolean> dirty = new ConcurrentHashMap<Player, Boolean>();
	private BukkitTask task = null;
	private Thread thread = null;

	private Scoreboard(String name) {
		this.name = name;
	}

	/**
	 * Load a scoreboard from its file
	 */
	public Scoreboard(String name, DataFile storage) {
		this(name);
		this.storage = storage;
		load(storage.getConfig());
	}

	/**
	 * Create a scoreboard from JSON text
	 */
	public static Scoreboard fromJSON(String json) throws Exception {
		YamlConfiguration config = new YamlConfiguration();
		config.loadFromString(json);
		Scoreboard scoreboard = new Scoreboard(config.getString("name"));
		scoreboard.load(config);
		return scoreboard;
	}

	private void load(ConfigurationSection config) {
		ConfigurationSection settings = config.getConfigurationSection("settings");
		meta = settings == null ? new ScoreboardMeta() : new ScoreboardMeta(settings);
		includeInDebug = config.getBoolean("debug", true);
		List<ScoreboardAssigning> assigning = new ArrayList<ScoreboardAssigning>();
		assignEntries = config.getStringList("assign");
		for (String entry : assignEntries) {
			assigning.add(ScoreboardAssigning.fromString(entry));
		}
		List<ScoreboardLine> lines = new ArrayList<ScoreboardLine>();
		ConfigurationSection section = config.getConfigurationSection("lines");
		for (String key : section.getKeys(false)) {
			ConfigurationSection line = section.getConfigurationSection(key);
			lines.add(new ScoreboardLine(this, key, line.getStringList("frames"), line.getInt("interval", 1),
					line.getBoolean("random"), line.getBoolean("loop", true), line.getBoolean("static")));
		}
		this.assigning = assigning;
		this.lines = lines;
		players.forEach(p -> setDirty(p, true));
	}

	public static int[] pollState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public List<ScoreboardLine> getLines() {
		return lines;
	}

	public int getLinesCount() {
		return lines.size();
	}

	/**
	 * Players the scoreboard is shown to
	 */
	public Collection<Player> getPlayers() {
		return players;
	}

	/**
	 * Is the scoreboard assigned to a player: one of its PLACEHOLDER entries
	 * gives true for the player
	 */
	public boolean isAssigned(Player player) {
		for (ScoreboardAssigning assign : assigning) {
			if (assign.getMethod() != Method.PLACEHOLDER)
				continue;
			for (Object placeholder : assign.getSettings()) {
				if (Boolean.parseBoolean(Placeholders.translate(placeholder.toString(), player, player)))
					return true;
			}
		}
		return false;
	}

	/**
	 * Build the player's sidebar anew; the animation waits until it is built
	 */
	public void init(Player player) {
		for (ScoreboardLine line : lines) {
			line.setPaused(true);
		}
		try {
			display(player).buildScoreboard(player);
		} catch (Exception e) {
			throw rethrow(e);
		} finally {
			Bukkit.getScheduler().runTaskLaterAsynchronously(FeatherBoardPlugin.getInstance(), new Runnable() {
				@Override
				public void run() {
					// Removes the paused state from every line
					int[] state = Scoreboard.pollState();
					for (ScoreboardLine line : lines) {
						line.setPaused(false);
						if (state != null) {
							break;
						}
					}
				}
			}, 1L);
		}
	}

	/**
	 * Send the current frames to the player's sidebar
	 */
	public void send(Player player) {
		try {
			display(player).showScoreboard(player);
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	/**
	 * A display holding the title and the lines (text, score, hidden) of a
	 * player
	 */
	private VersionedScoreboard display(Player player) throws Exception {
		players.add(player);
		List<ScoreboardLine> lines = this.lines;
		VersionedScoreboard display = new VersionedScoreboard();
		display.setTitle(lines.get(0).getText(player));
		for (ScoreboardLine line : lines.subList(1, lines.size())) {
			ScoreboardFrame frame = new ScoreboardFrame(line.getText(player), -1);
			display.setScoreWithVisibility(frame.getFrameToSend(), frame.getScore(), !frame.isVisible());
		}
		return display;
	}

	/**
	 * Has the board changed for the player since it was last sent (true for a
	 * player it was never sent to)
	 */
	public boolean isDirty(Player player) {
		return dirty.getOrDefault(player, true);
	}

	public void setDirty(Player player, boolean dirty) {
		this.dirty.put(player, dirty);
	}

	/**
	 * Drop the player's state
	 */
	public void cleanPlayer(Player player) {
		players.remove(player);
		dirty.remove(player);
		for (ScoreboardLine line : lines) {
			line.removePlayer(player);
		}
	}

	/**
	 * Start animating the lines: every tick, or on a thread at the configured
	 * speed
	 */
	public void start() {
		final double speed = ScoreboardTask.getPrecision();
		if (speed == 1.0D) {
			task = Bukkit.getScheduler().runTaskTimerAsynchronously(FeatherBoardPlugin.getInstance(),
					new TimedAnimationUpdater(), 1L, 1L);
			return;
		}
		thread = new Thread(new Runnable() {
			AnimationUpdater animationUpdater = new AnimationUpdater();

			@Override
			public void run() {
				while (true) {
					animationUpdater.run();
					try {
						Thread.sleep((long) (1000.0 / (50.0 * speed)));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	public boolean isRunning() {
		return thread != null ? thread.isAlive() : task != null && !task.isCancelled();
	}

	/**
	 * Write the scoreboard to its file
	 */
	public void save() {
		if (storage == null)
			storage = new DataFile(FeatherBoardPlugin.getInstance(), File.separator + ScoreboardManager.FOLDER, name,
					true);
		toYaml().writeFile(storage.getFile());
	}

	/**
	 * Load the scoreboard from its file again
	 */
	public void reload() {
		if (storage == null)
			return;
		storage.reload();
		load(storage.getConfig());
	}

	public ScoreboardMeta getMeta() {
		return meta;
	}

	public DataFile getStorage() {
		return storage;
	}

	public boolean isIncludeInDebug() {
		return includeInDebug;
	}

	/**
	 * The scoreboard as a scoreboard file
	 */
	public YamlDocument toYaml() {
		YamlDocument yaml = new YamlDocument();
		TextBlock settings = new TextBlock("settings");
		for (Map.Entry<String, Object> setting : meta.getSettingsMap().entrySet()) {
			settings.addChild(new NamedValue(setting.getKey(), setting.getValue()));
		}
		yaml.addChild(settings);
		MultiLineText assign = new MultiLineText("assign");
		for (String entry : assignEntries) {
			assign.addItem(entry);
		}
		yaml.addChild(assign);
		yaml.addChild(new NamedValue("debug", includeInDebug));
		TextBlock lineBlock = new TextBlock("lines");
		for (ScoreboardLine line : lines) {
			lineBlock.addChild(line.toYaml());
		}
		yaml.addChild(lineBlock);
		return yaml;
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public class AnimationUpdater implements Runnable {
		final Scoreboard scoreboard = Scoreboard.this;

		@Override
		public void run() {
			// Update the placeholders of every non-static, unpaused line for each player
			int[] state = Scoreboard.pollState();
			try {
				List<Player> players = new ArrayList<>(scoreboard.getPlayers());
				List<ScoreboardLine> lines = new ArrayList<>(scoreboard.getLines());
				for (Player p : players) {
					if (state != null)
						return;
					for (ScoreboardLine line : lines) {
						boolean isStatic = line.isStaticLine();
						if (state != null)
							break;
						if (!isStatic) {
							if (!line.isPaused()) {
								line.updatePlaceholders(p);
							}
						}
						if (state != null)
							break;
					}
					if (state != null) {
						return;
					}
				}
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Updates the placeholders of all lines and measures how long the update
	 * took, reporting to online operators when it exceeds the refresh interval.
	 */
	public class TimedAnimationUpdater implements Runnable {
		final Scoreboard scoreboard = Scoreboard.this;

		private long lastDelayReport;
		private static final String[] labelStrings;

		static {
			String[] labelStringsArr = new String[8];
			int labelIndex = 0;
			String labelDecodeData = "";
			int dataLength = labelDecodeData.length();
			int step = 4;
			int delta = -1;
			int key = 62;
			int mode = -1;

			// Decode labels
			while (true) {
				delta++;
				if (delta >= labelDecodeData.length()) break;
				String labelChunk = labelDecodeData.substring(delta, delta + step);
				char[] chars = labelChunk.toCharArray();
				int cStart = 0;
				do {
					int salt;
					switch (cStart % 7) {
					case 0:
						salt = 64;
						break;
					case 1:
						salt = 55;
						break;
					case 2:
						salt = 75;
						break;
					case 3:
						salt = 57;
						break;
					case 4:
						salt = 63;
						break;
					case 5:
						salt = 32;
						break;
					default:
						salt = 68;
						break;
					}
					chars[cStart] = (char) (chars[cStart] ^ (key ^ salt));
					cStart++;
				} while (cStart < chars.length);
				labelStringsArr[labelIndex++] = new String(chars).intern();
				if ((delta += step) < dataLength) {
					step = labelDecodeData.charAt(delta);
					continue;
				}
				if (mode == 0) {
					break;
				}
				// Switch to the second block of data
				labelDecodeData = "";
				dataLength = "".length();
				step = 22;
				delta = -1;
				key = 72;
				mode = 0;
			}
			labelStrings = labelStringsArr;
		}

		public TimedAnimationUpdater() {
			lastDelayReport = 0L;
		}

		@Override
		public void run() {
			long now = System.currentTimeMillis();
			int[] state = Scoreboard.pollState();
			List<Player> players = new ArrayList<>(scoreboard.getPlayers());
			int longestRefreshTime = -1;
			for (Player p : players) {
				for (ScoreboardLine line : scoreboard.getLines()) {
					boolean isStatic = line.isStaticLine();
					if (state != null)
						break;
					if (!isStatic) {
						if (!line.isPaused()) {
							line.updatePlaceholders(p);
							longestRefreshTime = Math.max(longestRefreshTime, line.getRefreshInterval() * 25);
						}
					}
				}
				if (state != null)
					break;
			}
			long took = System.currentTimeMillis();
			if (ScoreboardManager.getSettings().isEnabled() && state == null) {
				Log.info(labelStrings[3] + scoreboard.getName() + ""
						+ scoreboard.getName() + labelStrings[4] + (took - now) + labelStrings[0]);
			}
			// Only report when the update took at least as long as the longest
			// refresh interval of the updated lines.
			if (state != null || took - now < longestRefreshTime)
				return;
			// No line was updated
			if (longestRefreshTime == -1)
				return;
			if (lastDelayReport + 10_000L < System.currentTimeMillis()) {
				lastDelayReport = System.currentTimeMillis();
				for (OfflinePlayer p : Bukkit.getOperators()) {
					if (p.isOnline()) {
						PlayerMessages.sendFormatted(CommandHelp.getPrefix(true, p.getPlayer()) + labelStrings[6] + scoreboard.getName()
								+ labelStrings[2] + (took - now) + labelStrings[5], Objects.requireNonNull(p.getPlayer()));
					}
				}
				Log.warning(
						labelStrings[7] + scoreboard.getName() + labelStrings[1] + (took - now) + labelStrings[5]);
			}
		}
	}
}
