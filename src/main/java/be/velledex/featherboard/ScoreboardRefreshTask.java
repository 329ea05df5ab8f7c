/*
 * Walks the online players and decides which Scoreboard each should see, sending it now or
 * scheduling a switch. run builds a fresh player-to-scoreboard map on each pass and compares it
 * with the previous pass's map, held in the inherited scoreboards field. At the end it replaces
 * that field with the new map. Switches between two different scoreboards are deferred to the
 * server's main thread through sendScheduled and ScoreboardSwitchTask. A prefix built once in the
 * static initializer marks the sidebar objectives this task removes when a player has no
 * scoreboard.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Team;

/**
 * The scoreboard refresh task
 */
public class ScoreboardRefreshTask extends ScoreboardTask {
    /**
     * Sidebar objectives whose name starts with this value are the only ones cleared for players
     * with no scoreboard.
     */
    private static final String objectivePrefix;

    static {
        // Decode the obfuscated prefix, one character per pass
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Guards the do-while, whose body runs before its condition, against a zero-length
            // array.
            if (index >= chars.length) break;
            int key;
            // The key cycles through seven entries by position; index 8 gives 8 % 7 = 1, so key 35
            // is combined with 3 before the XOR.
            switch (index % 7) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 26;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 9;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (3 ^ key));
            index++;
        } while (index < chars.length);
        // Built once per class load and interned, so startsWith below compares against a single
        // shared instance.
        objectivePrefix = new String(chars).intern();
    }

    public ScoreboardRefreshTask(FeatherBoard board) {
        super(board);
    }

    @Override
    public void run() {
        String[] table = getTable();

        try {
            // Sized from the previous pass plus ten, leaving room for players who joined since.
            HashMap<Player, Scoreboard> scoreboards = new HashMap<Player, Scoreboard>(
                    this.scoreboards.size() + 10);
            // Keeps the inherited manager when the singleton is not yet available.
            if (PlayerDataManager.getInstance() != null) {
                dataManager = PlayerDataManager.getInstance();
            }
            for (Player player : ServerInfo.getOnlinePlayers()) {
                PlayerData playerData = dataManager.fetchPlayerData(player);
                List<String> overrides = playerData.getOverride();

                // A non-null table ends the pass before the map swap, so the previous pass's map
                // stays in place.
                if (table!=null) {
                    return;
                }

                // The last override in the list wins; with no overrides the empty string is passed
                // to findScoreboard.
                String overrideName = overrides.size() > 0 ? overrides
                        .get(overrides.size() - 1) : "";
                Scoreboard scoreboard = findScoreboard(player, overrideName);

                // A null entry is still recorded, so on the next pass this player is tracked with
                // a null old board and gets init rather than send.
                if (scoreboard == null) {
                    // Remove a sidebar objective whose name carries the prefix,
                    // together with all teams of the player's scoreboard
                    Objective objective = player.getScoreboard().getObjective(
                            DisplaySlot.SIDEBAR);
                    if (objective != null) {
                        if (objective.getName().startsWith(objectivePrefix)) {
                            player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
                            objective.unregister();
                            for (Team team : player.getScoreboard().getTeams()) {
                                team.unregister();
                            }
                        }
                    }
                    scoreboards.put(player, scoreboard);
                    continue;
                }
                // A board is pushed only after startup, while toggled on, and when dirty for this
                // player.
                if (!playerData.isStartup() && playerData.isToggled()
                        && scoreboard.isDirty(player)) {
                    // Previous board null means init, a different board means a deferred switch,
                    // and the same board or an untracked player means a plain send.
                    if (this.scoreboards.containsKey(player)) {
                        Scoreboard oldScoreboard = this.scoreboards.get(player);
                        if (oldScoreboard == null) {
                            scoreboard.init(player);
                        } else if (!oldScoreboard.equals(scoreboard)) {
                            // Scoreboard switch
                            sendScheduled(scoreboard, player);
                        } else {
                            scoreboard.send(player);
                        }
                    } else {
                        scoreboard.send(player);
                    }
                    // Cleared after sending so the next pass skips this player until the board is
                    // marked dirty again.
                    scoreboard.setDirty(player, false);
                    scoreboards.put(player, scoreboard);
                    continue;
                }

                // Players neither sent to nor tracked before are left out of the new map and are
                // looked at again on the next pass.
                if (!this.scoreboards.containsKey(player)) {
                    continue;
                }
                Scoreboard oldScoreboard = this.scoreboards.get(player);

                // A changed board that is not dirty still triggers a switch, and the new board is
                // recorded; otherwise the old entry, null included, carries over.
                if (oldScoreboard != null
                        && !oldScoreboard.equals(scoreboard)
                        && !playerData.isStartup() && playerData
                        .isToggled()) {

                    sendScheduled(scoreboard, player);
                    oldScoreboard = scoreboard;
                }
                scoreboards.put(player, oldScoreboard);
            }
            // The swap happens only when the loop completes; an exception is printed and leaves
            // the previous map untouched.
            this.scoreboards = scoreboards;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public String getStatus() {
        // Reports "true" or "false" depending on whether the task is running.
        return String.valueOf(isTaskRunning());
    }

    /**
     * runTask puts ScoreboardSwitchTask on the main server thread, passing this task, the target
     * board and the player.
     */
    public void sendScheduled(final Scoreboard scoreboard, final Player player) {
        getBoard().getServer().getScheduler()
                .runTask(getBoard(), new ScoreboardSwitchTask(this, scoreboard, player));
    }
}
