/*
 * Renders a per-player sidebar from one shared title and line list: the setters colorize text and
 * store it, buildScoreboard registers an objective and one team per line on the player's board,
 * and updateScoreboard later rewrites the prefixes and scores of teams that already exist. Each
 * player gets a numeric id in nameToId. That id names their teams and, through idToName, picks a
 * color-code prefix for their score entries. getTeamName or refreshScoreboard must assign the id
 * before any entry is named.
 */
package be.velledex.featherboard;

import java.io.Serializable;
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

@SuppressWarnings("deprecation")
public class SidebarScoreboard extends PlayerSessionCache implements
		ScoreboardDisplay {
	/**
	 * Stays empty until setTitle runs; setTitle turns a blank result into a single space.
	 */
	protected String title = "";
	protected ScoreboardItemList lines = new ScoreboardItemList();

	/**
	 * Get the scoreboard label
	 * 
	 * @return Scoreboard label
	 */
	@Override
	public String getLabel() {
		return title;
	}

	/**
	 * Set the scoreboard title
	 */
	@Override
	public void setTitle(String line) throws Exception {
		// Input longer than 1024 characters keeps only its first 1023 before colorizing.
		if (line.length() > 1024) {
			line = line.substring(0, 1023);
		}
		title = ColorFormatter.colorize(line);
		if (title.equals(""))
			title = " ";
	}

	@Override
	public void addLine(String line) throws Exception {
		// A score of -1 means no explicit score; buildScoreboard then ranks the line by its
		// position.
		setScore(line, -1);
	}

	@Override
	public void addDisplayLine(String line) throws Exception {
		setDisplayLine(line, -1);
	}

	@Override
	public void setDisplayLine(String line, int index) throws Exception {
		// Empty text becomes a single space so the line still has text to show; this and setScore
		// store through the same addEntry call.
		line = ColorFormatter.colorize(line.length() == 0 ? " " : line);
		lines.addEntry(line, index);
	}

	@Override
	public void setScore(String line, int score) throws Exception {
		line = ColorFormatter.colorize(line.length() == 0 ? " " : line);
		lines.addEntry(line, score);
	}

	@Override
	public void setScoreWithVisibility(String line, int index, boolean hidden)
			throws Exception {
		line = ColorFormatter.colorize(line.length() == 0 ? " " : line);
		// A hidden line gets no score from buildScoreboard and has its score reset by
		// updateScoreboard, so it leaves the sidebar while its team stays.
		lines.addFlaggedEntry(line, index, hidden);
	}

	@Override
	public void addScore(String line, int index) throws Exception {
		line = ColorFormatter.colorize(line.length() == 0 ? " " : line);
		// Unlike the other setters, this marks the line as new, so its score is rewritten.
		lines.addFullEntry(line, index, false, true);
	}

	/**
	 * Display the scoreboard to the player
	 * 
	 * @param p
	 *            Player
	 */
	@Override
	public void showScoreboard(Player p) {
		Scoreboard board = p.getScoreboard();
		Objective obj = board.getObjective(DisplaySlot.SIDEBAR);
		// Do not touch a sidebar that belongs to another objective
		if (obj != null && !obj.getName().equals("AcmeFB" + randomOffset))
			return;
		// This does nothing until buildScoreboard has registered the objective, and it only
		// changes lines whose teams already exist.
		updateScoreboard(p, board);
	}

	/**
	 * Build the scoreboard
	 * 
	 * @param p
	 *            Player
	 * @param board
	 *            Scoreboard
	 */
	public void buildScoreboard(Player p, Scoreboard board) {
		try {
			// Reusing an objective that already has this name lets the build run again on the same
			// board, since registering a duplicate name fails.
			Objective obj = board.getObjective("AcmeFB" + randomOffset);
			if (obj == null) {
				obj = board.registerNewObjective("AcmeFB" + randomOffset,
						"dummy");
				obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			}
			if (obj.getDisplaySlot() != DisplaySlot.SIDEBAR)
				obj.setDisplaySlot(DisplaySlot.SIDEBAR);
			// The objective's display name is the title from setTitle.
			obj.setDisplayName(getLabel());
			int amount = lines.getCount();
			for (int i = 0; i < amount; i++) {
				try {
					ScoreboardItem item = lines.getItem(i);
					String text = item.getLine();
					int score = item.getScore();
					// getTeamName assigns the player an id if they lack one, so the nameToId
					// lookups below always find a value.
					Team t = board.getTeam(getTeamName(p, i));
					if (t != null) {
						ScoreboardTeamWrapper wrapper = new ScoreboardTeamWrapper(
								t);
						wrapper.setPrefix(text);
						wrapper.setSuffix("");
						wrapper.sendTeamUpdate();
						// An existing line whose score is -1 keeps whatever score it already has.
						if (score != -1) {
							Score sc = obj.getScore(getEntryName(
									nameToId.get(p.getName()), i));
							if (sc.getScore() != score
									&& !item.isHidden()) {
								sc.setScore(score);
							}
						}
						continue;
					}
					t = createTeam(p, board, text, i);
					String entryName = getEntryName(nameToId.get(p.getName()), i);
					t.addEntry(entryName);
					Score sc = obj.getScore(entryName);
					if (item.isHidden() == false) {
						if (score == -1) {
							// Unscored lines rank by position: with 3 lines, indices 0, 1 and 2
							// get scores 3, 2 and 1, so the first line shows at the top.
							score = amount - i;
						}
						sc.setScore(score);
					}
				} catch (Exception e) {
					// A failing line is logged, and the loop goes on to the next one.
					Log.error(e);
				}
			}
		} catch (Exception e) {
			Log.error(e);
			return;
		}
	}

	public void updateScoreboard(Player p, Scoreboard board) {
		try {
			Objective obj = board.getObjective("AcmeFB" + randomOffset);
			if (obj == null)
				return;
			if (obj.getDisplayName().equals(getLabel()) == false)
				obj.setDisplayName(getLabel());
			int amount = lines.getCount();
			// Lines without a team are skipped; they appear only after buildScoreboard creates
			// their teams.
			for (int i = 0; i < amount; i++) {
				ScoreboardItem item = lines.getItem(i);
				String text = item.getLine();
				int score = item.getScore();
				Team t = board.getTeam(getTeamName(p, i));
				if (t != null) {
					ScoreboardTeamWrapper wrapper = new ScoreboardTeamWrapper(
							t);
					wrapper.setPrefix(text);
					wrapper.setSuffix("");
					wrapper.sendTeamUpdate();
					String entryName = getEntryName(
							nameToId.get(p.getName()), i);
					if (!item.isHidden()) {
						if (score != -1) {
							Score sc = obj.getScore(entryName);
							if (sc.getScore() != score) {
								sc.setScore(score);
							}
						} else if (item.isNewLine()) {
							obj.getScore(entryName).setScore(amount - i);
						}
					} else {
						// Resetting removes the entry's score, so the hidden line drops off the
						// sidebar.
						board.resetScores(entryName);
					}
				}
			}
		} catch (Exception e) {
			// Unlike buildScoreboard, one failure here ends the loop for all remaining lines.
			Log.error(e);
		}
	}

	/**
	 * Build the scoreboard on the player's current scoreboard
	 * 
	 * @param p
	 *            Player
	 */
	@Override
	public void buildScoreboard(Player p) {
		Scoreboard board = p.getScoreboard();
		buildScoreboard(p, board);
	}

	/**
	 * Create a new team
	 * 
	 * @param p
	 *            Player
	 * @param board
	 *            Scoreboard
	 * @param prefix
	 *            Team prefix
	 * @param index
	 *            Line index
	 * @return Created team
	 */
	protected Team createTeam(Player p, Scoreboard board, String prefix,
			int index) throws Exception {
		// Callers reach this only after getTeam found no team with this name, because registering
		// a duplicate name fails.
		Team t = board.registerNewTeam(getTeamName(p, index));
		ScoreboardTeamWrapper wrapper = new ScoreboardTeamWrapper(t);
		wrapper.setPrefix(prefix);
		wrapper.setSuffix("");
		wrapper.sendTeamUpdate();
		return t;
	}

	/**
	 * Get the team name for player
	 * 
	 * @param p
	 *            Player
	 * @param lineId
	 *            LineID
	 * @return Team Name
	 */
	protected String getTeamName(Player p, int lineId) {
		if (nameToId.containsKey(p.getName())) {
			return "AcmeFB" + randomOffset
					+ nameToId.get(p.getName()) + lineId;
		}

		// A new player gets one more than the highest id in use: with ids 1 and 3 the next id is
		// 4, and the first player gets 1.
		Collection<Integer> ids = nameToId.values();
		int newId = 0;
		List<Integer> sortList = new ArrayList<Integer>(ids);
		Collections.sort(sortList);
		if (ids.size() != 0) {
			newId = sortList.get(sortList.size() - 1);
		}
		nameToId.put(p.getName(), newId + 1);
		// Caching the color code now reserves it before any entry is named for this id.
		initColorCache(newId + 1);
		return "AcmeFB" + randomOffset + (newId + 1) + lineId;
	}

	protected String getEntryName(int base, int offset) throws Exception {
		// The player's color code keeps their entry names apart from other players' entries for
		// the same line offset.
		String colorCode = idToName.containsKey(base) ? idToName.get(base)
				: createColorCode(base);
		return colorCode + ConfigLimits.getEntry(offset);
	}

	private static void initColorCache(int offset) {
		createColorCode(offset);
	}

	/**
	 * Find the first color combination not used by another id and cache it
	 */
	private static String createColorCode(int offset) {
		String colorName = "";
		if (idToName.containsKey(offset))
			return idToName.get(offset);
		// This count bounds indices into ChatColor.values(), so it must not exceed the number of
		// ChatColor values.
		int maxOffset = ConfigLimits.getColorCount();
		// The outer loops start at -1, which adds no code, so single colors are tried first in
		// ChatColor.values() order, then two-code and three-code combinations.
		for (int ii = -1; ii < maxOffset; ii++) {
			for (int i = -1; i < maxOffset; i++) {
				for (int j = 0; j < maxOffset; j++) {
					ChatColor colors = ChatColor.values()[j];
					Serializable colorsDecoration = i != -1 ? ChatColor
							.values()[i] : "";
					Serializable formatColors = ii != -1 ? ChatColor
							.values()[ii] : "";
					colorName = "" + colors + colorsDecoration
							+ formatColors;
					// The first combination that no other id holds is cached for this id; if every
					// one is taken, the last combination tried is returned without being cached.
					if (idToName.containsValue(colorName) == false) {
						idToName.put(offset, colorName);
						return colorName;
					}
				}
			}
		}
		return colorName;
	}

	@Override
	public void refreshScoreboard(Player player) {
		try {
			// Allocates the player's id the same way getTeamName does.
			if (nameToId.containsKey(player.getName()) == false) {
				Collection<Integer> ids = nameToId.values();
				int newId = 0;
				List<Integer> sortList = new ArrayList<Integer>(ids);
				Collections.sort(sortList);
				if (ids.size() != 0) {
					newId = sortList.get(sortList.size() - 1);
				}
				nameToId.put(player.getName(), newId + 1);
				initColorCache(newId + 1);
			}
			// The new board holds the objective but no display slot or teams; buildScoreboard adds
			// the teams and moves the objective to the sidebar.
			Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
			board.registerNewObjective("AcmeFB" + randomOffset,
					"dummy");
			player.setScoreboard(board);
		} catch (Exception e) {
			Log.severe(e);
		}
	}

	@Override
	public void resetScoreboard(Player player) {
		// Hide the scoreboard
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		// Nothing is unregistered from the old board; the player simply stops seeing it.
		player.setScoreboard(board);
	}
}
