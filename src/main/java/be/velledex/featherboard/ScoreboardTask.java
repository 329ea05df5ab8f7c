package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Base task that is run repeatedly to update scoreboards.
 */
public abstract class ScoreboardTask implements Runnable {

    private FeatherBoard board;
    protected PlayerDataManager dataManager;
    private static String[] table;
    private int taskId = -1;
    private static final String settingKey;
    protected HashMap<Player, Scoreboard> scoreboards;

    static {
        if (getTable() != null)
            setTable(new String[5]);
        // Decode the config key
        char[] data = "".toCharArray();
        int i = 0;
        do {
            if (i >= data.length) break;
            int key = (i % 7) == 0 ? 8 : (i % 7) == 1 ? 70 : (i % 7) == 2 ? 81 : (i % 7) == 3 ? 83 : (i % 7) == 4 ? 36 : (i % 7) == 5 ? 6 : 126;
            data[i] ^= (char) (84 ^ key);
            i++;
        } while (i < data.length);
        settingKey = new String(data).intern();
    }

    /**
     * @param board
     */
    public ScoreboardTask(FeatherBoard board) {
        scoreboards = new HashMap<Player, Scoreboard>();
        dataManager = null;
        setBoard(board);
        double precision = getPrecision();
        if (precision == 1.0D) {
            setTaskId(board.getServer().getScheduler().runTaskTimerAsynchronously(board, this, 1L, 1L).getTaskId());
            return;
        }
        // Any other interval runs on a dedicated thread
        Thread taskThread = new Thread(new RepeatingTask(this, precision));
        taskThread.start();
        setTaskId((int) taskThread.getId());
    }

    /**
     * Update speed of the tasks, 1.0 is once a tick
     */
    public static double getPrecision() {
        return PluginConfig.getConfig().getDouble(settingKey, 1.0);
    }

    public boolean isTaskRunning() {
        return Bukkit.getScheduler().isCurrentlyRunning(taskId);
    }

    /**
     * @param player
     * @param scoreboardName Name of the scoreboard or empty for the default
     *                       scoreboard a world or player
     * @return The scoreboard or null
     */
    public Scoreboard findScoreboard(Player player, String scoreboardName) {
        if (ScoreboardManager.getInstance().getDisabledWorlds()
                .contains(player.getWorld().getName())) {
            return null;
        }
        boolean defaultBoard = scoreboardName.equals("");
        if (defaultBoard) {
            // If you don't specify a scoreboard assume that the default
            // scoreboard of that world should be used
            for (Scoreboard board : getBoard().getScoreboards()) {
                if (board.isAssigned(player))
                    return board;
            }
        } else {
            for (Scoreboard board : getBoard().getScoreboards()) {
                if (board.getName().equals(scoreboardName))
                    return board;
            }
        }
        return null;
    }

    /**
     * @return the board
     */
    public FeatherBoard getBoard() {
        return board;
    }

    /**
     * @param board the board to set
     */
    public void setBoard(FeatherBoard board) {
        this.board = board;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public static void setTable(String[] table) {
        ScoreboardTask.table = table;
    }

    public static String[] getTable() {
        return table;
    }
}
