/*
 * Collects a title and an ordered set of lines, then draws them on a player's Bukkit sidebar.
 * Lines are kept in a LinkedHashMap keyed by their text, so insertion order gives display order
 * and the same text cannot appear twice. updateBoard draws on one of two objectives and then
 * unregisters the other, so the sidebar switches to a board that has already been fully drawn.
 */
package be.velledex.featherboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class SidebarBoard implements ScoreboardDisplay {
	private String title = "";
	private LinkedHashMap<String, Integer> lines = new LinkedHashMap<String, Integer>();

	@Override
	public void setTitle(String message) throws Exception {
		// Titles longer than 32 characters are cut
		if (message.length() > 32) {
			// Keeps the first 31 characters, so a 40-character title becomes 31 characters.
			message = message.substring(0, 31);
		}
		this.title = ColorFormatter.format(message);
	}

	@Override
	public void addLine(String message) throws Exception {
		if (message.length() > ConfigLimits.getLineWidth()) {
			// A message longer than the width keeps width minus one characters: with a width of
			// 40, a 50-character message is cut to 39.
			message = message.substring(0, ConfigLimits.getLineWidth() - 1);
		}
		if (lines.containsKey(message)) {
			// For a duplicate line, the line is dropped if it is longer than width minus two;
			// otherwise it is passed back through addLine after the concatenation below.
			if (message.length() > (ConfigLimits.getLineWidth() - 2)) {
				return;
			}
			message = message + "";
			addLine(message);
			return;
		}
		// -1 is only a placeholder, because updateBoard uses the line's position in the map and
		// ignores the stored value.
		lines.put(ColorFormatter.format(message), -1);
	}

	@Override
	public String getLabel() {
		return this.title;
	}

	@Override
	public void setScore(String space, int line) throws Exception {
		if (space.length() > ConfigLimits.getLineWidth()) {
			space = space.substring(0, ConfigLimits.getLineWidth() - 1);
		}
		// A duplicate key is passed back through setScore instead of replacing the existing line.
		if (lines.containsKey(space)) {
			setScore("" + space, line);
			return;
		}
		lines.put(ColorFormatter.format(space), line);
	}

	@Override
	public void setDisplayLine(String message, int scoreValue) throws Exception {
		setScore(message, scoreValue);
	}

	@Override
	public void setScoreWithVisibility(String message, int scoreValue,
			boolean visible) throws Exception {
		setScore(message, scoreValue);
	}

	@Override
	public void addScore(String message, int scoreValue) {
	}

	@Override
	public void showScoreboard(Player p) {
		updateBoard(p, p.getScoreboard());
	}

	public void updateBoard(Player p, Scoreboard board) {
		try {
			String name = "";
			Objective objective = board.getObjective(name);
			Objective scoreboardInfo = board.getObjective("");
			// Draw on one objective and unregister the other one afterwards
			Objective finalO;
			// If the first objective is missing, it is registered and drawn on; otherwise the
			// second one is used and is registered if needed.
			if (objective == null) {
				objective = board.registerNewObjective(name, "");
				finalO = objective;
			} else {
				if (scoreboardInfo == null)
					scoreboardInfo = board.registerNewObjective("", "");
				finalO = scoreboardInfo;
			}

			if (!finalO.getDisplayName().equals(
					ColorFormatter.format(this.getLabel())))
				finalO.setDisplayName(ColorFormatter.format(this.getLabel()));

			// Maps each score now on the target objective to its entry; when two entries share a
			// score, the later one is kept.
			Map<Integer, String> values = new LinkedHashMap<Integer, String>();
			for (String score : board.getEntries()) {
				int value = finalO.getScore(score).getScore();
				values.put(value, score);

			}

			// Scores count down from the number of lines: with 3 lines the scores are 3, 2 and 1
			// from top to bottom, so the first line added is shown at the top.
			for (int i = 0; i < this.lines.size(); i++) {
				String entry = this.lines.keySet().toArray(
						new String[this.lines.size()])[i];
				Score score = finalO.getScore(entry == null ? null
						: ColorFormatter.format(entry));
				// Removes the entry that already holds this score, so old text at that position
				// does not stay next to the new text.
				board.resetScores(values.get(lines.size() - i));
				score.setScore(lines.size() - i);
			}
			finalO.setDisplaySlot(DisplaySlot.SIDEBAR);
			// Whichever objective was not drawn on in this call is unregistered once the drawn one
			// is shown in the sidebar.
			if (finalO.equals(objective)) {
				if (scoreboardInfo != null)
					scoreboardInfo.unregister();
			} else
				objective.unregister();
		} catch (Exception e) {
			// On failure the trace is printed and the board is left as it was at that point.
			e.printStackTrace();
		}
	}

	@Override
	public void refreshScoreboard(Player p) {
	}

	@Override
	public void addDisplayLine(String line) throws Exception {
		addLine(line);
	}

	@Override
	public void resetScoreboard(Player p) {
		// Gives the player a new, empty scoreboard, which clears every objective from their view.
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	}

	@Override
	public void buildScoreboard(Player p) {
		updateBoard(p, p.getScoreboard());
	}

}
