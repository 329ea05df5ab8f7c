/*
 * Keeps an ordered set of sidebar lines and writes them into a player's current Bukkit scoreboard
 * as a sidebar objective. Lines come in through addLine or setScore, which cut them to the
 * configured width. showScoreboard and buildScoreboard both hand the player's board to
 * updateScoreboard, which rewrites only the places whose text changed. resetScoreboard gives the
 * player a new empty board instead.
 */
package be.velledex.featherboard;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardSidebar implements ScoreboardDisplay {
	protected String title = "";
	/**
	 * Key order sets display order; updateScoreboard reads only the keys, so the stored score
	 * values do not affect placement.
	 */
	protected LinkedHashMap<String, Integer> entries = new LinkedHashMap<String, Integer>();

	/**
	 * Get the sidebar title
	 */
	@Override
	public String getLabel() {
		return title;
	}

	@Override
	public void setTitle(String title) throws Exception {
		// Titles over 32 characters keep their first 31, while a title of exactly 32 stays whole.
		if (title.length() > 32)
			title = title.substring(0, 31);
		this.title = title;
	}

	@Override
	public void addLine(String line) throws Exception {
		// With a width of 40, a 45-character line keeps its first 39 characters.
		if (line.length() > ConfigLimits.getLineWidth()) {
			line = line.substring(0, ConfigLimits.getLineWidth() - 1);
		}
		if (entries.containsKey(line)) {
			// Duplicate line
			if (line.length() > ConfigLimits.getLineWidth() - 2)
				return;
			else
				line += "";

			addLine(line);
			return;
		}
		entries.put(line, -1);
	}

	@Override
	public void setScore(String line, int score) throws Exception {
		if (line.length() > ConfigLimits.getLineWidth()) {
			line = line.substring(0, ConfigLimits.getLineWidth() - 1);
		}
		if (entries.containsKey(line)) {
			// Duplicate line
			if (line.length() > ConfigLimits.getLineWidth() - 2)
				return;
			else
				line += "";
			addLine(line);
			return;
		}
		entries.put(line, score);
	}

	@Override
	public void addScore(String player, int score) {

	}

	@Override
	public void showScoreboard(Player player) {
		Scoreboard board = player.getScoreboard();
		updateScoreboard(player, board);
	}

	public void updateScoreboard(Player player, Scoreboard prevboard) {
		try {

			// The fixed objective name lets later updates reuse the objective, so only the first
			// call registers it and sets the sidebar slot.
			Objective objective = prevboard.getObjective("mvdwsidebar");
			if (objective == null) {
				objective = prevboard.registerNewObjective("mvdwsidebar", "mvdwsidebar");
				objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			}
			if (!objective.getDisplayName().equals(ColorFormatter.format(getLabel()))) {
				objective.setDisplayName(ColorFormatter.format(getLabel()));
			}

			// Maps each score under this objective to the entry holding it; if two entries share a
			// score, the later one in iteration order wins.
			Map<Integer, String> existingEntries = new LinkedHashMap<Integer, String>();

			Iterator<?> it = prevboard.getEntries().iterator();
			while (it.hasNext()) {
				String entry = (String) it.next();
				Score sc = objective.getScore(entry);
				int layer = sc.getScore();
				existingEntries.put(layer, entry);
			}
			// With n lines, line i gets score n - i: for three lines, the first scores 3 and shows
			// at the top, the last scores 1.
			for (int i = 0; i < entries.size(); i++) {
				String line = entries.keySet().toArray(
						new String[entries.size()])[i];
				boolean isAlreadySet = false;
				if (existingEntries.containsKey(entries.size() - i))
					isAlreadySet = existingEntries
							.get(entries.size() - i).equals(
							ColorFormatter.format(line));
				// An empty place gets the line directly, and a place already holding the same
				// formatted text is left as it is.
				if (!existingEntries.containsKey(entries.size() - i)) {
					// Set new value
					objective.getScore((line == null ? null : ColorFormatter.format(line)))
							.setScore(entries.size() - i);
				} else if (!isAlreadySet) {
					// Replace changed value; the old line is reset only while it still holds this
					// place, so a line that moved up keeps its new one
					Score score = objective.getScore((line == null ? null : ColorFormatter.format(line)));
					if (objective.getScore(existingEntries.get(entries.size() - i)).getScore() == entries.size() - i)
						prevboard.resetScores(existingEntries
								.get(entries.size() - i));
					score.setScore(entries.size() - i);
				}
			}

		} catch (Exception ex) {
			// A failure is printed and swallowed, so the board may stay partly updated while the
			// caller carries on.
			ex.printStackTrace();
		}
	}

	@Override
	public void buildScoreboard(Player player) {
		Scoreboard board = player.getScoreboard();
		updateScoreboard(player, board);
	}

	@Override
	public void refreshScoreboard(Player player) {

	}

	@Override
	public void resetScoreboard(Player player) {
		Scoreboard emptyboard = Bukkit.getScoreboardManager().getNewScoreboard();
		player.setScoreboard(emptyboard);
	}

	@Override
	public void setDisplayLine(String line, int score) throws Exception {
		setScore(line, score);
	}

	@Override
	public void addDisplayLine(String line) throws Exception {
		addLine(line);
	}

	@Override
	public void setScoreWithVisibility(String line, int score, boolean display)
			throws Exception {
		// The display flag is ignored and the line is stored exactly as setScore stores it.
		setScore(line, score);
	}

	public static Placeholder[] getGuards() {
		// Returns the shared static array itself, so every caller sees the same reference.
		return guards;
	}

	/** Flag holder: null is the normal state, in which SidebarUpdater draws its lines */
	private static Placeholder[] guards;
}
