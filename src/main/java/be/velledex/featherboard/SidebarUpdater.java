package be.velledex.featherboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class SidebarUpdater extends ScoreboardSidebar {
	public SidebarUpdater() {
	}

	@Override
	public void updateScoreboard(Player player, Scoreboard b) {
		Placeholder[] guards = ScoreboardSidebar.getGuards();
		try {

			// The objective is created only when absent and guards are null.
			Objective o = b.getObjective("mvdwsidebar");
			if ((o == null) && (guards == null)) {
				o = b.registerNewObjective("mvdwsidebar", "mvdwsidebar");
				o.setDisplaySlot(DisplaySlot.SIDEBAR);
			}
			if ((guards != null) || (!o.getDisplayName().equals(ColorFormatter.colorize(getLabel())))) {
				o.setDisplayName(ColorFormatter.colorize(getLabel()));
			}
			// Maps each score value to its holder; two holders with the same score keep only the
			// later one.
			Map<Integer, OfflinePlayer> positions = new LinkedHashMap<Integer, OfflinePlayer>();
			for (OfflinePlayer player2 : b.getPlayers()) {
				int index = o.getScore(player2).getScore();
				positions.put(index, player2);
				if (guards != null) {
					return;
				}
			}

			for (int i = 0; i < entries.size(); i++) {
				if (guards != null) {
					return;
				}

				String key = entries.keySet().toArray(new String[entries.size()])[i];
				// Entry i goes to score entries.size() - i, so the first entry is highest: three
				// entries get 3, 2 and 1.
				boolean occupied = positions.containsKey(entries.size() - i);
				boolean entryExists = occupied
						? positions.get(entries.size() - i).getName().equals(ColorFormatter.colorize(key)) : false;
				OfflinePlayer entry = key == null ? null : Bukkit.getOfflinePlayer(ColorFormatter.colorize(key));
				if (occupied) {
					// Replace the line at this position only when it differs
					if (entryExists == false) {
						// The new score is fetched before the old holder at this position is
						// reset, then given that position's value. The old holder is reset only
						// while it still holds this position, so a line that moved up keeps its new one.
						Score score = o.getScore(entry);
						if (o.getScore(positions.get(entries.size() - i)).getScore() == entries.size() - i)
							b.resetScores(positions.get(Integer.valueOf(entries.size() - i)));
						score.setScore(entries.size() - i);
					}
				} else {
					o.getScore(entry).setScore(entries.size() - i);
				}
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
