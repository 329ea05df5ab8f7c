/*
 * Draws a player's sidebar through one objective and one team per line. The line text sits in the
 * team's prefix and suffix, and each line is scored under its own entry. buildScoreboard registers
 * the objective, creates any missing teams and sets first scores. updateEntries later refreshes
 * text and scores on teams that already exist. Both methods must build each line's entry name the
 * same way, from the nametag part plus the colour code for the player's id and line index, so they
 * act on the same score.
 */
package be.velledex.featherboard;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Updates the sidebar scoreboard lines.
 */
public class SidebarScoreboardUpdater extends BaseScoreboardUpdater {

    @Override
    public void buildScoreboard(Player player, Scoreboard scoreboard) {
        try {
            // The objective name is the decimal text of randomOffset, and updateEntries looks it
            // up by the same name, so nothing is refreshed until this method has registered it.
            Objective objective = scoreboard.getObjective("" + randomOffset);
            if (objective == null) {
                objective = scoreboard.registerNewObjective("" + randomOffset, "");
                objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            }
            // Puts the sidebar slot back on an existing objective that was moved to another slot.
            if (objective.getDisplaySlot() != DisplaySlot.SIDEBAR) {
                objective.setDisplaySlot(DisplaySlot.SIDEBAR);
            }
            objective.setDisplayName(getLabel());

            // The line count is both the loop bound and the base for positional scores.
            int scorePosition = lines.getCount();

            for (int i = 0; i < scorePosition; i++) {
                try {
                    ScoreboardItem item = lines.getItem(i);
                    String line = item.getLine();
                    int scoreNumber = item.getScore();
                    // If the line's team already exists, only its text and fixed score are
                    // refreshed and creation is skipped by the continue below.
                    Team team = scoreboard.getTeam(allocateEntryName(player, i));
                    if (team != null) {
                        TeamHandle teamHandle = new TeamHandle(team);
                        // splitColored's parts are used as prefix (0), suffix (1) and nametag part
                        // of the entry (2); a missing suffix is set to empty so older suffix text
                        // does not remain.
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
                        // A score of -1 means no fixed score, so an existing positional score is
                        // left untouched here.
                        if (scoreNumber != -1) {
                            String nametag = split.size() > 2 ? split.get(2) : "";
                            Score score = objective.getScore(getOfflinePlayer(nametag
                                    + buildColorCode(nameToId.get(player.getName()), i)));
                            if (score.getScore() != scoreNumber && !item.isHidden()) {
                                score.setScore(scoreNumber);
                            }
                        }
                        continue;
                    }
                    // Create a new team
                    List<String> split = ConfigLimits.splitColored(line);
                    // New team for this line; the entry added to it must equal the one scored
                    // below, or the text would not show beside the score.
                    team = createTeam(player, scoreboard, split, i);
                    String nametag = split.size() > 2 ? split.get(2) : "";
                    String entry = nametag + buildColorCode(nameToId.get(player.getName()), i);
                    team.addPlayer(getOfflinePlayer(entry));
                    // Update score
                    Score score = objective.getScore(getOfflinePlayer(entry));
                    if (!item.isHidden()) {
                        // Without a fixed score, lines count down from the top: with 5 lines,
                        // index 0 scores 5 and index 4 scores 1, keeping the sidebar in list
                        // order.
                        score.setScore(scoreNumber != -1 ? scoreNumber : scorePosition - i);
                    }
                } catch (Exception e) {
                    // Caught per line, so one failing line is logged and the remaining lines are
                    // still built.
                    Log.error(e);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public void updateEntries(Player player, Scoreboard board) {
        try {
            Objective objective = board.getObjective("" + randomOffset);
            if (objective == null) {
                // No objective means buildScoreboard has not run yet for this scoreboard.
                return;
            }
            if (!objective.getDisplayName().equals(getLabel())) {
                objective.setDisplayName(getLabel());
            }
            int scorePosition = lines.getCount();

            for (int i = 0; i < scorePosition; i++) {
                ScoreboardItem item = lines.getItem(i);
                String line = item.getLine();
                int scoreNumber = item.getScore();
                Team team = board.getTeam(allocateEntryName(player, i));
                // Missing teams are skipped; only buildScoreboard creates them.
                if (team == null) {
                    continue;
                }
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
                String nametag = split.size() > 2 ? split.get(2) : "";
                String entry = nametag + buildColorCode(nameToId.get(player.getName()), i);
                // Hiding a line resets its entry's score, which drops it from the sidebar while
                // the team stays.
                if (item.isHidden()) {
                    board.resetScores(getOfflinePlayer(entry));
                    continue;
                }
                // A fixed score is written only when it differs; otherwise the positional score is
                // rewritten only for items marked as new lines.
                if (scoreNumber != -1) {
                    Score score = objective.getScore(getOfflinePlayer(entry));
                    if (score.getScore() != scoreNumber) {
                        score.setScore(scoreNumber);
                    }
                } else if (item.isNewLine()) {
                    // Score the line by its position in the list
                    objective.getScore(getOfflinePlayer(entry)).setScore(
                            scorePosition - i);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Get the offline player
     *
     * @param name Player name
     * @return The offline player
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        // Entries passed here are built from line text and colour codes.
        return Bukkit.getOfflinePlayer(name);
    }
}
