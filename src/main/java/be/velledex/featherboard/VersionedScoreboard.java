/*
 * Wraps a single ScoreboardDisplay delegate and forwards each interface method to it, while the
 * delegate class is chosen once and kept in static state. The constructor that takes an update
 * method checks the server version and the Bukkit Team and Objective APIs, turns RECOMMENDED into
 * a concrete method, stores that method and sets the static implementation class. The no-argument
 * constructor then looks up that class's public no-arg constructor, caches it and creates the
 * delegate, so the selecting constructor must run first. Static helpers reset a player's board,
 * clear per-player cache entries or unregister players.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.ScoreboardUpdateMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

/**
 * Versioned scoreboard (package: be.velledex.featherboard)
 * ScoreboardDisplay resolved by Minecraft version
 */
public class VersionedScoreboard implements ScoreboardDisplay {

	/**
	 * Cached by the first no-arg construction that finds no ids; after that it is reused even if
	 * implClass changes.
	 */
	private static Constructor<? extends ScoreboardDisplay> implConstructor = null;
	/**
	 * Used as the default until the selecting constructor replaces it.
	 */
	private static Class<? extends ScoreboardDisplay> implClass = BaseScoreboardUpdater.class;
	/**
	 * Stays null if reflection fails, and the forwarding methods then fail with
	 * NullPointerException.
	 */
	private ScoreboardDisplay delegate;
	/**
	 * Shared by all instances, overwritten by the selecting constructor with the resolved method,
	 * and read by refreshScoreboard2.
	 */
	private static ScoreboardUpdateMethod updateMethod = ScoreboardUpdateMethod.RECOMMENDED;

	public static ScoreboardUpdateMethod getUpdateMethod() {
		return updateMethod;
	}

	public static void setUpdateMethod(ScoreboardUpdateMethod updateMethod) {
		VersionedScoreboard.updateMethod = updateMethod;
	}

	@Override
	public void refreshScoreboard(Player player) {
		delegate.refreshScoreboard(player);
	}

	public VersionedScoreboard() {
		int[] ids = PlayerSessionCache.getIds();
		delegate = null;
		try {
			// The constructor lookup happens only while no ids are cached and no constructor is
			// cached yet; otherwise the cached constructor is used.
			if (ids == null && implConstructor == null)
				implConstructor = implClass.getConstructor();
			delegate = implConstructor.newInstance();
		} catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
				| InstantiationException error) {
			// Reflection errors are logged rather than thrown, so construction still completes.
			Log.error(error);
		}
	}

	/**
	 * Only picks the implementation class and update method; this instance's own delegate stays
	 * null.
	 */
	public VersionedScoreboard(ScoreboardUpdateMethod updater) {
		int[] ids = PlayerSessionCache.getIds();
		delegate = null;

		// True only for minor version 13 or higher while no ids are cached.
		boolean v13X = ServerInfo.getMinorVersion() >= 13 && ids == null;
		
		boolean str = false;
		try {
			// Each capability check sets its flag without reflection once ids are cached.
			// Otherwise it needs minor version 8 or higher and the method must exist; any
			// Throwable, such as NoSuchMethodException, leaves the flag false.
			if (ServerInfo.getMinorVersion() >= 8 || ids != null) {
				if (ids == null)
					Team.class.getMethod("getColor");
				str = true;
				Log.info(" - Server supports Team color");
			}
		} catch (Throwable ex) {

		}

		// hj records whether Objective.getScore(String) exists; it picks between the v6 and v1
		// sidebars and, together with vs, gates the v7 and v10 paths.
		boolean hj = false;
		try {
			if (ServerInfo.getMinorVersion() >= 8 || ids != null) {
				if (ids == null)
					Objective.class.getMethod("getScore", String.class);
				hj = true;
				Log.info(" - Server supports Objective entries");
			}
		} catch (Throwable ex) {

		}

		// vs records whether Team.addEntry(String) exists and sends RECOMMENDED to ANTI_FLICKER_V3
		// instead of V1.
		boolean vs = false;
		try {
			if (ServerInfo.getMinorVersion() >= 8 || ids != null) {
				if (ids == null)
					Team.class.getMethod("addEntry", String.class);
				vs = true;
				Log.info(" - Server supports Team entries");
			}
		} catch (Throwable ex) {

		}

		// always true; the fallback to ANTI_FLICKER_V2 is never taken
		boolean antiFlickerV1Supported = true;
		// This reduces to ids == null and updater == RECOMMENDED. For example, a 1.12 server with
		// Team.addEntry resolves to ANTI_FLICKER_V3, and one without it resolves to
		// ANTI_FLICKER_V1.
		if ((ids != null ? true
				: updater == ScoreboardUpdateMethod.RECOMMENDED) && ids == null)
			updater = antiFlickerV1Supported
					? (vs ? ScoreboardUpdateMethod.ANTI_FLICKER_V3 : ScoreboardUpdateMethod.ANTI_FLICKER_V1)
					: ScoreboardUpdateMethod.ANTI_FLICKER_V2;
		// The full selection runs only before ids are cached; after that only SWITCH_LINES changes
		// the class, to the V4 board, and the stored update method is left unchanged.
		if (ids == null) {
			setUpdateMethod(updater);
			// The extra-library check overrides the requested method and disables TeamHandle.
			if (ServerInfo.hasExtraLibrary()) {
				Log.info("Using SCOREBOARD v4");
				Log.warning("You are using a very old unsupported server version!");
				Log.warning("Please consider updating your server!");
				TeamHandle.setEnabled(false);
				implClass = OfflinePlayerScoreboardUpdater.class;
			} else if (updater == ScoreboardUpdateMethod.SWITCH_LINES) {
				TeamHandle.setEnabled(true);
				if (hj) {
					Log.info("Using SCOREBOARD v6");
					implClass = ScoreboardSidebar.class;
				} else {
					Log.info("Using SCOREBOARD v1");
					Log.warning("You are using a very old unsupported server version!");
					Log.warning("Please consider updating your server!");
					implClass = SidebarUpdater.class;
				}
			} else if (updater == ScoreboardUpdateMethod.SWITCH_OBJECTIVES) {
				TeamHandle.setEnabled(true);
				Log.info("Using SCOREBOARD v8");
				implClass = SidebarBoard.class;
			} else if (updater == ScoreboardUpdateMethod.ANTI_FLICKER_V1) {
				TeamHandle.setEnabled(true);
				if (!antiFlickerV1Supported) {
					Log.severe("Anti flicker v1 is not compatible with Minecraft 1.13 or higher!");
					Log.severe("Please change this in your configuration!");
					new VersionedScoreboard(ScoreboardUpdateMethod.ANTI_FLICKER_V2);
					return;
				}
				// v13X can only be true when ids are null, which always holds inside this branch,
				// so here it is simply a 1.13+ check.
				if (v13X) {
					Log.info("Using SCOREBOARD v15");
					implClass = SidebarScoreboard.class;
				} else if (ServerInfo.getMinorVersion() >= 8 || ServerInfo.getServerVersion().contains("v1_7_R3")
						|| ServerInfo.getServerVersion().contains("v1_7_R4")) {
					if (hj && vs) {
						Log.info("Using SCOREBOARD v7");
						implClass = BaseScoreboardUpdater.class;
					} else {
						Log.info("Using SCOREBOARD v4");
						Log.warning("You are using a very old unsupported server version!");
						Log.warning("Please consider updating your server!");
						implClass = OfflinePlayerScoreboardUpdater.class;
					}
				} else {
					Log.info("Using SCOREBOARD v2");
					implClass = SidebarScoreboardUpdater.class;
				}
			} else if (updater == ScoreboardUpdateMethod.ANTI_FLICKER_V2) {
				TeamHandle.setEnabled(true);
				// On 1.8+, str is also true whenever Team.getColor exists, so the v10 and v11
				// branches are reached only when that check fails.
				if (str) {
					Log.info("Using SCOREBOARD v9 (ANTI_FLICKER_V2 with spigot team color support)");
					implClass = AntiFlickerBoard.class;
				} else if (hj && vs && ServerInfo.getMajorVersion() >= 1 && ServerInfo.getMinorVersion() >= 8) {
					Log.info("Using SCOREBOARD v10 (ANTI_FLICKER_V2 for 1.8< with team entry and objective entry support)");
					implClass = FeatherboardScoreboard.class;
				} else if (ServerInfo.getMinorVersion() >= 8) {
					Log.info("Using SCOREBOARD v11 (ANTI_FLICKER_V2 for 1.8< without team entry or objective entry support)");
					implClass = SidebarScoreboardHandler.class;
				} else {
					Log.severe("Anti flicker v2 is only available on 1.8 servers or higher!");
					// Runs a nested selection for ANTI_FLICKER_V1. The new object is discarded, so
					// only the static fields it sets, including the update method, take effect.
					new VersionedScoreboard(ScoreboardUpdateMethod.ANTI_FLICKER_V1);
				}
			} else if (updater == ScoreboardUpdateMethod.ANTI_FLICKER_V3) {
				TeamHandle.setEnabled(true);
				if (v13X) {
					Log.info("Using SCOREBOARD v16 (ANTI_FLICKER_V3 for 1.13 or higher)");
					implClass = PlayerScoreboardV1_13.class;
				} else if (ServerInfo.getMinorVersion() >= 9
						|| (ServerInfo.getMinorVersion() >= 8 && ServerInfo.getReleaseVersion() >= 3)) {
					// For example, 1.8 with release 3 reaches this PlayerScoreboard branch, while
					// 1.8 with release 2 falls through to BaseScoreboardUpdater.
					Log.info("Using SCOREBOARD v13 (ANTI_FLICKER_V3 for 1.8 - 1.12)");
					implClass = PlayerScoreboard.class;
				} else {
					Log.info("Using SCOREBOARD v7 (ANTI_FLICKER_V1 for 1.8)");
					implClass = BaseScoreboardUpdater.class;
				}
			} else if (updater == ScoreboardUpdateMethod.ANTI_FLICKER_V3_LEGACY) {
				TeamHandle.setEnabled(true);
				// Unlike ANTI_FLICKER_V3, versions 1.13 and higher also get PlayerScoreboard here.
				if (v13X || (ServerInfo.getMinorVersion() >= 9
						|| (ServerInfo.getMinorVersion() >= 8 && ServerInfo.getReleaseVersion() >= 3))) {
					Log.info("Using SCOREBOARD v13 (ANTI_FLICKER_V3_LEGACY for 1.8 or higher)");
					implClass = PlayerScoreboard.class;
				} else {
					Log.info("Using SCOREBOARD v7 (ANTI_FLICKER_V1 for 1.8)");
					implClass = BaseScoreboardUpdater.class;
				}
			} else if (updater == ScoreboardUpdateMethod.ANTI_FLICKER_V4) {
				TeamHandle.setEnabled(true);
				Log.info("Using SCOREBOARD v14 (ANTI_FLICKER_V4)");
				implClass = AntiFlickerV4Scoreboard.class;
			}
		} else if (updater == ScoreboardUpdateMethod.SWITCH_LINES) {
			TeamHandle.setEnabled(true);
			Log.info("Using SCOREBOARD v14 (ANTI_FLICKER_V4)");
			implClass = AntiFlickerV4Scoreboard.class;
		}
		// When no SessionGuard is current, ids become a new two-element array, which moves later
		// constructions and the checks above onto their ids != null paths.
		if (SessionGuard.current() == null)
			PlayerSessionCache.setIds(new int[2]);
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public void setTitle(String message) throws Exception {
		delegate.setTitle(message);
	}

	@Override
	public void addDisplayLine(String message) throws Exception {
		delegate.addDisplayLine(message);
	}

	@Override
	public void setDisplayLine(String displayname, int line) throws Exception {
		delegate.setDisplayLine(displayname, line);
	}

	@Override
	public void addLine(String message) throws Exception {
		delegate.addLine(message);
	}

	@Override
	public void setScore(String line, int score) throws Exception {
		delegate.setScore(line, score);
	}

	@Override
	public void setScoreWithVisibility(String line, int score, boolean visibility) throws Exception {
		delegate.setScoreWithVisibility(line, score, visibility);
	}

	@Override
	public void addScore(String line, int score) throws Exception {
		delegate.addScore(line, score);
	}

	@Override
	public void showScoreboard(Player p) {
		delegate.showScoreboard(p);
	}

	@Override
	public void buildScoreboard(Player p) {
		delegate.buildScoreboard(p);
	}

	@Override
	public void resetScoreboard(Player p) {
		delegate.resetScoreboard(p);
	}

	public static void resetScoreboard2(Player player) {
		// Gives the player a new empty board from the Bukkit manager, without involving any
		// delegate.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	}

	public static void refreshScoreboard2(Player player) {
		// With no ids cached, the player is removed from the session cache, and BoardStore is
		// unregistered only under ANTI_FLICKER_V3. With ids cached, the player is always
		// unregistered from BoardStore.
		if (PlayerSessionCache.getIds() == null) {
			PlayerSessionCache.removePlayer(player);
			if (getUpdateMethod() != ScoreboardUpdateMethod.ANTI_FLICKER_V3)
				return;
		}
		BoardStore.unregister(player);
	}

	public static void reset() {
		// Only the session cache is cleared; implClass, implConstructor and the update method keep
		// their values.
		PlayerSessionCache.clear();
	}
}
