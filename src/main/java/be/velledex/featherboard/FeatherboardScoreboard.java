/*
 * Drives a player's sidebar through three dummy objectives, SideFB1 to SideFB3, and a team named
 * SideFB whose color records which objective is rebuilt next. refreshScoreboard gives the player a
 * stored id when missing, a new scoreboard, the three objectives and the team set to black. Each
 * updateScoreboard call that passes its early return then unregisters and re-registers one
 * objective, stepping the color black, dark blue, dark green and back to black. The lines, the
 * label, the reflective handles and the split-line teams come from AntiFlickerBoard, and both
 * methods share them.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Sidebar that rebuilds one of three objectives on every update. The color of
 * the shared team tells which objective is rebuilt next.
 *
 */
public class FeatherboardScoreboard extends AntiFlickerBoard {

	/**
	 * Advances the team color, rebuilds the objective that color selects and writes the lines into
	 * it, so the following call picks the next objective in the cycle.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void updateScoreboard(Player p, Scoreboard scoreboard) {
		String[] stringTable = ServerInfo.getStringTable();
		// Any exception in this block, including those from the reflective calls, is caught and
		// dropped, leaving the board as far as it got.
		try {
			Objective objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);
			// Without a string table, an objective already in the sidebar slot ends the update
			// here; otherwise the three objectives are fetched or registered below, each bound to
			// its own slot number through the reflective handles.
			if (stringTable == null) {
				if (objective != null) {
					return;
				}
				objective = scoreboard.getObjective("SideFB1");
			}
			Objective tempObj = objective;
			Objective tempObj2 = objective;
			if (stringTable == null) {
				if (objective == null) {
					objective = scoreboard.registerNewObjective("SideFB1", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(objective);
					setDisplaySlotMethod.invoke(scB, 3, objHandle);
				}
				tempObj = scoreboard.getObjective("SideFB2");
				if (tempObj == null) {
					tempObj = scoreboard.registerNewObjective("SideFB2", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(tempObj);
					setDisplaySlotMethod.invoke(scB, 4, objHandle);
				}
				tempObj2 = scoreboard.getObjective("SideFB3");
				if (tempObj2 == null) {
					tempObj2 = scoreboard.registerNewObjective("SideFB3", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(tempObj2);
					setDisplaySlotMethod.invoke(scB, 5, objHandle);
				}
			} else {
				setDisplaySlotMethod.invoke(tempObj2, 5, objectiveHandleField.get(tempObj2));
			}
			Team team = scoreboard.getTeam("SideFB");
			// 1, 2 or 3: which objective is rebuilt, also part of the split entries
			int colorIndex = 1;
			// Color steps: black rebuilds SideFB1 with colorIndex 2, dark blue rebuilds SideFB2
			// with colorIndex 3, and any other color rebuilds SideFB3 and keeps colorIndex 1.
			if (stringTable == null && team != null) {
				TeamHandle teamH = new TeamHandle(team);
				if (teamH.getColor() == ChatColor.BLACK) {
					teamH.setColor(ChatColor.DARK_BLUE);
					teamH.apply();
					// The old objective is unregistered first because Bukkit rejects a second
					// objective with the same name; the new one starts with no scores.
					objective.unregister();
					objective = scoreboard.registerNewObjective("SideFB1", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(objective);
					setDisplaySlotMethod.invoke(scB, 3, objHandle);
					colorIndex = 2;
				} else if (teamH.getColor() == ChatColor.DARK_BLUE) {
					teamH.setColor(ChatColor.DARK_GREEN);
					teamH.apply();
					tempObj.unregister();
					objective = scoreboard.registerNewObjective("SideFB2", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(objective);
					setDisplaySlotMethod.invoke(scB, 4, objHandle);
					colorIndex = 3;
				} else {
					teamH.setColor(ChatColor.BLACK);
					teamH.apply();
					tempObj2.unregister();
					objective = scoreboard.registerNewObjective("SideFB3", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(objective);
					setDisplaySlotMethod.invoke(scB, 5, objHandle);
				}
			} else {
				// With no team yet, it is created, the player is added, the cycle starts at black
				// and SideFB3 is rebuilt with colorIndex 1.
				if (stringTable == null) {
					team = scoreboard.registerNewTeam("SideFB");
				}
				team.addEntry(p.getName());
				TeamHandle teamH = new TeamHandle(team);
				teamH.setColor(ChatColor.BLACK);
				teamH.apply();
				tempObj2.unregister();
				objective = scoreboard.registerNewObjective("SideFB3", "dummy");
				Object scB = getHandleMethod.invoke(scoreboard);
				Object objHandle = objectiveHandleField.get(objective);
				setDisplaySlotMethod.invoke(scB, 5, objHandle);
			}
			boolean isValid = objective.getDisplayName().equals(getLabel());
			int index;
			if (stringTable != null) {
				index = isValid ? 1 : 0;
			} else {
				// The label is written only when it differs, and index becomes the line count so
				// the loop visits every line.
				if (!isValid) {
					objective.setDisplayName(getLabel());
				}
				index = lines.getCount();
			}

			for (int i = 0; i < index; i++) {
				ScoreboardItem line = lines.getItem(i);
				int number = line.getScore();
				if (stringTable != null) {
					return;
				}
				// A line wider than the configured width is shown through a team: the first split
				// part becomes the prefix, an optional third part the suffix, and only the middle
				// part plus the entries for colorIndex and the line index is scored, so each line
				// of each objective gets its own entry.
				if (line.getLine().length() > ConfigLimits.getLineWidth()) {
					List<String> splitted = line.getSplitted();
					if (splitted.size() > 1) {
						Team splittedTeam = scoreboard.getTeam(teamNameFor(p, colorIndex, i));
						if (splittedTeam != null) {
							TeamHandle splitH = new TeamHandle(splittedTeam);
							splitH.setPrefix(splitted.get(0));
							if (splitted.size() > 2) {
								splitH.setSuffix(splitted.get(2));
							} else if (!splitH.getSuffix().isEmpty()) {
								splitH.setSuffix("");
							}
							splitH.apply();

							// The team keeps a single entry: when the wanted one is missing, all
							// old entries are removed before it is added.
							if (!splittedTeam.hasEntry(
									splitted.get(1) + ConfigLimits.getEntry(colorIndex) + ConfigLimits.getEntry(i))) {
								for (String entry : splittedTeam.getEntries()) {
									splittedTeam.removeEntry(entry);
								}
								splittedTeam.addEntry(
										splitted.get(1) + ConfigLimits.getEntry(colorIndex) + ConfigLimits.getEntry(i));
							}
						} else {
							splittedTeam = createTeam(p, scoreboard, splitted, colorIndex, i);

							splittedTeam.addEntry(
									splitted.get(1) + ConfigLimits.getEntry(colorIndex) + ConfigLimits.getEntry(i));
						}

						Score splitScore = objective
								.getScore(splitted.get(1) + ConfigLimits.getEntry(colorIndex) + ConfigLimits.getEntry(i));
						if (!line.isHidden()) {
							splitScore.setScore((number == -1) ? (index - i) : number);
						}
					}
				} else {
					// Short lines are scored under their own text with the same rule.
					Score score = objective.getScore(line.getLine());
					if (!line.isHidden()) {
						score.setScore((number == -1) ? (index - i) : number);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Assigns a missing id, replaces the player's scoreboard and prepares the objectives and black
	 * team that updateScoreboard cycles through.
	 */
	@Override
	public void refreshScoreboard(Player player) {
		String[] stringTable = ServerInfo.getStringTable();
		// A player without a stored index gets one plus the highest value of nameToId, or 1
		// when the map is empty.
		if (stringTable != null || !nameToId.containsKey(player.getName())) {
			Collection<Integer> indicesCollection = nameToId.values();
			ArrayList<Integer> indices = new ArrayList<Integer>(indicesCollection);
			Collections.sort(indices);
			int i = 0;
			if ((stringTable != null) || (indicesCollection.size() != 0)) {
				// With stored ids 2, 5 and 3 the sorted list ends in 5, so the player gets 6,
				// which is also passed to trackColorIndex.
				i = indices.get(indices.size() - 1);
			}
			nameToId.put(player.getName(), i + 1);
			trackColorIndex(i + 1);
		}
		// The new board starts empty, so on this path the lookups below find nothing and
		// everything is registered anew.
		player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		Scoreboard scoreboard = player.getScoreboard();
		try {
			Objective objective = scoreboard.getObjective("SideFB1");
			if (stringTable == null) {
				if (objective == null) {
					Objective newObj = scoreboard.registerNewObjective("SideFB1", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(newObj);
					setDisplaySlotMethod.invoke(scB, 3, objHandle);
				}
				Objective tempObj = scoreboard.getObjective("SideFB2");
				if (tempObj == null) {
					tempObj = scoreboard.registerNewObjective("SideFB2", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(tempObj);
					setDisplaySlotMethod.invoke(scB, 4, objHandle);
				}
				Objective tempObj2 = scoreboard.getObjective("SideFB3");
				if (tempObj2 == null) {
					tempObj2 = scoreboard.registerNewObjective("SideFB3", "dummy");
					Object scB = getHandleMethod.invoke(scoreboard);
					Object objHandle = objectiveHandleField.get(tempObj2);
					setDisplaySlotMethod.invoke(scB, 5, objHandle);
				}
			} else {
				setDisplaySlotMethod.invoke(objective, 5, objectiveHandleField.get(objective));
			}
			Team obj = scoreboard.getTeam("SideFB");
			// A team already present ends the method before the player is added or the color is
			// reset.
			if (stringTable == null) {
				if (obj != null) {
					return;
				}
				obj = scoreboard.registerNewTeam("SideFB");
			}
			obj.addEntry(player.getName());
			TeamHandle teamH = new TeamHandle(obj);
			// Black makes the next updateScoreboard call rebuild SideFB1.
			teamH.setColor(ChatColor.BLACK);
			teamH.apply();
		} catch (Exception e) {
			// Errors here are printed, unlike in updateScoreboard, where they are dropped.
			e.printStackTrace();
		}
	}
}
