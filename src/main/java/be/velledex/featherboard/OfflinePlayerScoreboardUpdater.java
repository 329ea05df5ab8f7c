/*
 * Draws a per-player sidebar with one team per configured line. Each line's text is split into a
 * prefix, a suffix and optional entry text, and the team's entry is a player name whose score sets
 * the line's order. buildScoreboard creates the objective and any missing teams and scores.
 * updateEntries only refreshes teams and scores that already exist and returns early when the
 * objective is missing, so buildScoreboard must run first on a scoreboard.
 */
package be.velledex.featherboard;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class OfflinePlayerScoreboardUpdater extends BaseScoreboardUpdater {
	@Override
	public void buildScoreboard(Player player, Scoreboard scoreboard) {
		try {
			// The objective name ends with randomOffset, and updateEntries looks it up under the
			// same name.
			Objective obj = scoreboard.getObjective("MVdWFB" + randomOffset);
			if (obj == null) {
				obj = scoreboard.registerNewObjective("MVdWFB" + randomOffset, "dummy");
				obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			}
			// An existing objective may have been moved to another slot, so each build puts it
			// back on the sidebar.
			if (obj.getDisplaySlot() != DisplaySlot.SIDEBAR) {
				obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			}
			obj.setDisplayName(getLabel());
			int length = lines.getCount();
			for (int i = 0; i < length; i++) {
				// Each line has its own try, so a failing line is logged and the remaining lines
				// are still built.
				try {
					ScoreboardItem item = lines.getItem(i);
					String line = item.getLine();
					int score = item.getScore();
					Team team = scoreboard.getTeam(allocateEntryName(player, i));
					if (team == null) {
						// Create the team
						List<String> split = ConfigLimits.splitColored(line);
						Team t = createTeam(player, scoreboard, split, i);
						String playerName = "";
						if (split.size() > 2) {
							playerName = split.get(2);
						}
						// The entry name is the third split segment followed by a color code built
						// from the player's nameToId value and the line index, so both methods
						// derive the same entry for a given line.
						String name = playerName + buildColorCode(nameToId.get(player.getName()), i);
						t.addPlayer(getOfflinePlayer(name));
						Score s = obj.getScore(getOfflinePlayer(name));
						// Hidden lines get no score
						if (!item.isHidden()) {
							if (score == -1) {
								score = length - i;
							}
							s.setScore(score);
						}
					} else {
						// Check and update team
						TeamHandle teamHandle = new TeamHandle(team);
						List<String> split = ConfigLimits.splitColored(line);
						if (split.size() > 0) {
							teamHandle.setPrefix(split.get(0));
							if (split.size() > 1) {
								teamHandle.setSuffix(split.get(1));
							} else {
								teamHandle.setSuffix("");
							}
							teamHandle.apply();
						}
						// Update our score
						if (score != -1) {
							String playerName = "";
							if (split.size() > 2) {
								playerName = split.get(2);
							}
							String name = playerName + buildColorCode(nameToId.get(player.getName()), i);
							Score playerScoreObj = obj.getScore(getOfflinePlayer(name));
							if (playerScoreObj.getScore() != score && !item.isHidden()) {
								playerScoreObj.setScore(score);
							}
						}
					}
				} catch (Exception e) {
					Log.error(e);
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public void updateEntries(Player player, Scoreboard scoreboard) {
		try {
			Objective obj = scoreboard.getObjective("MVdWFB" + randomOffset);
			if (obj == null) {
				return;
			}
			if (!obj.getDisplayName().equals(getLabel())) {
				obj.setDisplayName(getLabel());
			}
			int length = lines.getCount();
			for (int i = 0; i < length; i++) {
				ScoreboardItem item = lines.getItem(i);
				String line = item.getLine();
				int score = item.getScore();
				Team team = scoreboard.getTeam(allocateEntryName(player, i));
				// Lines whose team was never created by buildScoreboard are skipped rather than
				// created here.
				if (team == null) {
					continue;
				}
				// Check and update team
				TeamHandle teamHandle = new TeamHandle(team);
				List<String> split = ConfigLimits.splitColored(line);
				if (split.size() > 0) {
					teamHandle.setPrefix(split.get(0));
					if (split.size() > 1) {
						teamHandle.setSuffix(split.get(1));
					} else {
						teamHandle.setSuffix("");
					}
					teamHandle.apply();
				}
				// Update our score
				String playerName = "";
				if (split.size() > 2) {
					playerName = split.get(2);
				}
				String name = playerName + buildColorCode(nameToId.get(player.getName()), i);
				// Resetting the entry's scores takes a hidden line off the sidebar while its team
				// is kept.
				if (item.isHidden()) {
					scoreboard.resetScores(getOfflinePlayer(name));
					continue;
				}
				if (score == -1) {
					// Automatic scores are only rewritten for items flagged as new lines, and
					// other lines keep their current score.
					if (item.isNewLine()) {
						obj.getScore(getOfflinePlayer(name)).setScore(length - i);
					}
				} else {
					Score playerScoreObj = obj.getScore(getOfflinePlayer(name));
					if (playerScoreObj.getScore() != score) {
						playerScoreObj.setScore(score);
					}
				}
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		// Any non-null name goes straight to Bukkit, so the reflective path below runs only when
		// the name is null.
		if (name != null) {
			return Bukkit.getOfflinePlayer(name);
		}
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
		try {
			String version = ServerInfo.getServerVersion();
			Class<?> gameProfileClass;
			// On versions containing v1_7, v1_8 or v1_9, a GameProfile is built by reflection and
			// passed to the CraftServer's getOfflinePlayer method. Other versions use the plain
			// Bukkit lookup.
			if (version.contains("v1_7")) {
				gameProfileClass = ReflectionUtil.findClass("GameProfile", "net.minecraft.util.com.mojang.authlib");
			} else if (version.contains("v1_8") || version.contains("v1_9")) {
				gameProfileClass = ReflectionUtil.findClass("GameProfile", "com.mojang.authlib");
			} else {
				return Bukkit.getOfflinePlayer(name);
			}
			Object gameProfile = ReflectionUtil.getConstructor(gameProfileClass, new Class[] { UUID.class, String.class })
					.newInstance(new Object[] { id, name });
			Class<?> craftOfflinePlayerClass = ReflectionUtil.findClass("CraftServer", PackageType.CRAFTBUKKIT);
			Object server = craftOfflinePlayerClass.cast(Bukkit.getServer());
			return (OfflinePlayer) ReflectionUtil.invokeMethod("getOfflinePlayer", craftOfflinePlayerClass, server,
					new Object[] { gameProfile });
		} catch (Exception ex) {
			// Any failure in the reflective path is printed, and the lookup falls back to Bukkit.
			ex.printStackTrace();
			return Bukkit.getOfflinePlayer(name);
		}
	}
}
