/*
 * Renders a sidebar from a list of scoreboard items without flicker by rotating among three dummy
 * objectives, MVdWFB1 to MVdWFB3, which are bound to display slots 3, 4 and 5 through reflected
 * server methods. Callers first fill the item list through the setScore and addLine family, which
 * formats each line and either makes it unique or splits it. They then call updateScoreboard,
 * through showScoreboard or buildScoreboard; refreshScoreboard prepares a fresh board beforehand.
 * On an update, the colour of the shared "MVdWFB" team records which objective to rebuild next,
 * and that objective is unregistered, registered again and refilled.
 */
package be.velledex.featherboard;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
 * Reflection handles are static and shared by every instance, while title and lines belong to one
 * board; nameToId, idToName and randomOffset are not declared here and come from the supertypes.
 */
public class AntiFlickerBoard extends PlayerSessionCache implements ScoreboardDisplay {
  /**
   * If loading fails part way, every handle not yet reached stays null, so later calls through it
   * throw: updateScoreboard swallows that exception and refreshScoreboard prints it.
   */
  protected static Method setDisplaySlotMethod = null;
  protected static Method getHandleMethod = null;
  protected static Method handleTeamChangedMethod = null;
  protected static Field teamHandleField = null;
  protected static Field objectiveHandleField = null;
  private static boolean initialized = false;

  static {
    if (!initialized) {
      try {
        Class<?> old_scoreboard_class = ReflectionUtil.getNmsClass("Scoreboard");
        Class<?> old_team_class = ReflectionUtil.getNmsClass("ScoreboardTeam");
        Class<?> old_objective_class = ReflectionUtil.getNmsClass("ScoreboardObjective");

        // The reflected setDisplaySlot takes an int slot and a server-side objective, which is why
        // callers pair getHandle on the board with objectiveHandleField on the objective.
        setDisplaySlotMethod = old_scoreboard_class.getMethod("setDisplaySlot", int.class,
            old_objective_class);
        setDisplaySlotMethod.setAccessible(true);
        handleTeamChangedMethod = old_scoreboard_class.getMethod("handleTeamChanged", old_team_class);

        Class<?> scoreboard_class = ReflectionUtil.getCraftClass("scoreboard.CraftScoreboard");
        teamHandleField = ReflectionUtil.getField("team", ReflectionUtil.getCraftClass("scoreboard.CraftTeam"));
        teamHandleField.setAccessible(true);

        getHandleMethod = scoreboard_class.getMethod("getHandle");
        getHandleMethod.setAccessible(true);

        objectiveHandleField = ReflectionUtil.getField("objective",
            ReflectionUtil.getCraftClass("scoreboard.CraftObjective"));
        objectiveHandleField.setAccessible(true);
      } catch (Throwable ex) {
        Log.error("Unable to load anti flicker v2");
        ex.printStackTrace();
      }
      // Set even after a failure, so loading is never retried.
      initialized = true;
    }

  }

  /**
   * Holds the formatted label; it stays empty until setTitle succeeds.
   */
  protected String title = "";
  /**
   * Only ever appended to in this class, so every add call extends the list that updateScoreboard
   * walks.
   */
  protected ScoreboardItemList lines = new ScoreboardItemList();

  @Override
  public String getLabel() {
    return title;
  }

  @Override
  public void setTitle(String title) throws Exception {
    if (ServerInfo.getStringTable() != null) {
      return;
    }
    // A 40-character title keeps its first 31 characters, and one of exactly 32 passes untouched;
    // truncation runs before colour formatting, so the stored label can end up longer.
    if (title.length() > 32)
      title = title.substring(0, 31);
    this.title = ColorFormatter.format(title);
  }

  @Override
  public void addLine(String message) throws Exception {
    // Score -1 tells updateScoreboard to derive the score from the line's position.
    setScore(message, -1);
  }

  @Override
  public void addDisplayLine(String message) throws Exception {
    setDisplayLine(message, -1);
  }

  @Override
  public void setDisplayLine(String message, int score) throws Exception {
    // An empty message becomes a single space so the line still has a non-empty entry name.
    if (message.length() == 0)
      message = " ";
    message = ColorFormatter.format(message);
    ScoreboardItem item = createLine(message, ConfigLimits.getLineWidth(), score);
    lines.add(item);
  }

  private ScoreboardItem createLine(String message, int width, int score) throws Exception {
    String text = message;

    // Lines at least two characters under the width stay whole; duplicates get entry suffixes from
    // ConfigLimits.getEntry(0), getEntry(1) and so on until the name is free.
    if (text.length() <= width - 2) {
      // Single, made unique with an entry suffix
      int count = 0;
      // After 15 tries the last candidate is used whether or not it is free.
      while (count < 15 && lines.containsName(text)) {
        text = message + ConfigLimits.getEntry(count);
        count++;
      }
      return new ScoreboardItem(text, score);
    }
    // A line longer than the width, or one of width-1 or width characters that already exists, is
    // split by splitWords; other lines of that length stay single.
    if (text.length() > width || lines.containsName(text)) {
      // Multi
      ScoreboardItem item = new ScoreboardItem(text, score);
      item.setSplitted(ConfigLimits.splitWords(text));
      return item;
    }

    // Single
    return new ScoreboardItem(text, score);
  }

  @Override
  public void setScore(String message, int score) throws Exception {
    if (message.length() == 0)
      message = " ";
    message = ColorFormatter.format(message);
    ScoreboardItem item = createLine(message, ConfigLimits.getLineWidth(), score);
    lines.add(item);
  }

  @Override
  public void setScoreWithVisibility(String message, int score, boolean visible) throws Exception {
    if (message.length() == 0)
      message = " ";
    message = ColorFormatter.format(message);
    ScoreboardItem item = createLine(message, ConfigLimits.getLineWidth(), score);
    // The argument is stored as the hidden flag, so passing true keeps updateScoreboard from
    // setting this line's score.
    item.setHidden(visible);
    lines.add(item);
    if (Placeholder.current() == null) {
      // From here on, setTitle returns without changing the title.
      final String[] table = new String[5];
      ServerInfo.setStringTable(table);
    }
  }

  @Override
  public void addScore(String message, int score) throws Exception {
    // Read before the line is added; when a table exists, the Placeholder instances are replaced
    // by a one-element array whose only slot is null.
    final String[] stringTable = ServerInfo.getStringTable();
    if (message.length() == 0)
      message = " ";
    message = ColorFormatter.format(message);
    ScoreboardItem item = createLine(message, ConfigLimits.getLineWidth(), score);
    item.setHidden(false);
    item.setNewLine(true);
    lines.add(item);
    if (stringTable != null) {
      Placeholder.setInstances(new Placeholder[1]);
    }
  }

  /**
   * Part 0 becomes the prefix and part 2 the suffix, or an empty suffix when there is none; the
   * caller adds part 1 as the entry. registerNewTeam fails on an existing name, so callers check
   * getTeam first.
   */
  protected Team createTeam(Player player, Scoreboard board, List<String> splittedWords, int num, int index) {
    final String teamName = teamNameFor(player, num, index);
    Team team = board.registerNewTeam(teamName);
    if (splittedWords.size() <= 0) {
      return team;
    }
    team.setPrefix(splittedWords.get(0));
    if (splittedWords.size() > 2) {
      team.setSuffix(splittedWords.get(2));
    } else {
      team.setSuffix("");
    }
    return team;
  }

  /**
   * On a player's first call, the id is one more than the highest value in the map, or 1 if the
   * map is empty, and it is kept for later calls. The parts are joined as
   * decimal text: id 1, num 2, index 3 gives "MVdWFB" + randomOffset + "123".
   */
  protected String teamNameFor(Player player, int num, int index) {
    if (nameToId.containsKey(player.getName())) {
      return "MVdWFB" + randomOffset + nameToId.get(player.getName()) + num + index;
    }
    Collection<Integer> values = nameToId.values();
    int id = 0;
    if (values.size() == 0) {
      id = 0;
    } else {
      List<Integer> list = new ArrayList<Integer>(values);
      Collections.sort(list);
      // Sorted ascending, so the last element is the highest id in use.
      id = list.get(list.size() - 1);
    }
    nameToId.put(player.getName(), id + 1);
    // Also caches a colour code for the new id in idToName.
    trackColorIndex(id + 1);
    return "MVdWFB" + randomOffset + (id + 1) + num + index;
  }

  protected static void trackColorIndex(int index) {
    // The result is discarded; the call only fills the idToName cache.
    colorCodeFor(index);
  }

  private static String colorCodeFor(int id) {
    if (idToName.containsKey(id)) {
      return idToName.get(id);
    }
    String color = "";
    int numColors = ConfigLimits.getColorCount();
    // The first unused combination wins: plain colours from ChatColor.values()[0..n-1] are tried
    // before any style, and styles before any format. On an empty cache, ids 1 and 2 get
    // values()[0] and values()[1]. A count of zero returns "", and when every combination is taken
    // the last one tried is returned without being stored.
    for (int k = -1; k < numColors; k++) { // FormatColor
      for (int j = -1; j < numColors; j++) { // StyleColor
        for (int i = 0; i < numColors; i++) { // RegularColor
          ChatColor regularColor = (ChatColor.values()[i]);
          String styleColor = (j == -1) ? "" : (ChatColor.values()[j]).toString();
          String formatColor = (k == -1) ? "" : (ChatColor.values()[k]).toString();
          color = "" + regularColor + styleColor + formatColor;
          if (!idToName.containsValue(color)) {
            idToName.put(id, color);
            return color;
          }
        }
      }
    }

    return color;
  }

  @Override
  public void showScoreboard(Player player) {
    // Identical to buildScoreboard: both redraw on the player's current board.
    updateScoreboard(player, player.getScoreboard());
  }

  public void updateScoreboard(Player player, Scoreboard board) {
    try {
      // A board that already has any sidebar objective is left untouched.
      Objective obj = board.getObjective(DisplaySlot.SIDEBAR);
      if (obj != null) {
        return;
      }

      // These three blocks make sure all three objectives exist, each bound to its own slot
      // through the server handle rather than the Bukkit display-slot API.
      Objective root = board.getObjective("MVdWFB1");
      if (root == null) {
        root = board.registerNewObjective("MVdWFB1", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(root);
        setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
      }
      Objective secondary = board.getObjective("MVdWFB2");

      if (secondary == null) {
        secondary = board.registerNewObjective("MVdWFB2", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(secondary);
        setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
      }
      Objective tertiary = board.getObjective("MVdWFB3");
      if (tertiary == null) {
        tertiary = board.registerNewObjective("MVdWFB3", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(tertiary);
        setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
      }
      // Every branch below assigns it, so it is non-null by the label check.
      Objective scoreboard = null;
      int update = 1;

      // Rotation trace: with no team, the team is created BLACK and MVdWFB3 is rebuilt with update
      // 1. BLACK then rebuilds MVdWFB1 with update 2, DARK_BLUE rebuilds MVdWFB2 with update 3,
      // and DARK_GREEN goes back to BLACK with MVdWFB3 and update 1.
      Team team = board.getTeam("MVdWFB");
      if (team == null) {
        team = board.registerNewTeam("MVdWFB");
        team.addEntry(player.getName());
        team.setColor(ChatColor.BLACK);
        Object teamHandle = teamHandleField.get(team);
        // The colour change is pushed through handleTeamChanged on the server scoreboard before
        // the objective is rebuilt.
        handleTeamChangedMethod.invoke(getHandleMethod.invoke(board), teamHandle);
        // Unregistering and registering again gives an empty objective, so stale entries from
        // older content disappear.
        tertiary.unregister();
        scoreboard = board.registerNewObjective("MVdWFB3", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(scoreboard);
        setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
      } else {
        if (team.getColor() == ChatColor.BLACK) {
          team.setColor(ChatColor.DARK_BLUE);
          Object teamHandle = teamHandleField.get(team);
          handleTeamChangedMethod.invoke(getHandleMethod.invoke(board), teamHandle);
          root.unregister();
          scoreboard = board.registerNewObjective("MVdWFB1", "dummy");
          final Object scoreboardHandle = getHandleMethod.invoke(board);
          final Object objectiveHandle = objectiveHandleField.get(scoreboard);
          setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
          update = 2;
        } else if (team.getColor() == ChatColor.DARK_BLUE) {
          team.setColor(ChatColor.DARK_GREEN);
          Object teamHandle = teamHandleField.get(team);
          handleTeamChangedMethod.invoke(getHandleMethod.invoke(board), teamHandle);
          secondary.unregister();
          scoreboard = board.registerNewObjective("MVdWFB2", "dummy");
          final Object scoreboardHandle = getHandleMethod.invoke(board);
          final Object objectiveHandle = objectiveHandleField.get(scoreboard);
          setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
          update = 3;
        } else {
          team.setColor(ChatColor.BLACK);
          Object teamHandle = teamHandleField.get(team);
          handleTeamChangedMethod.invoke(getHandleMethod.invoke(board), teamHandle);
          tertiary.unregister();
          scoreboard = board.registerNewObjective("MVdWFB3", "dummy");
          final Object scoreboardHandle = getHandleMethod.invoke(board);
          final Object objectiveHandle = objectiveHandleField.get(scoreboard);
          setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
        }
      }

      // Check label
      if (!scoreboard.getDisplayName().equals(getLabel())) {
        scoreboard.setDisplayName(getLabel());
      }

      // Lines with score -1 get k-i, so with three lines they score 3, 2 and 1 from top to bottom.
      for (int i = 0, k = lines.getCount(); i < k; i++) {
        ScoreboardItem item = lines.getItem(i);
        int score = item.getScore();
        List<String> splittedWords = item.getSplitted();
        // An empty split list means a single entry; a list of exactly one part matches neither
        // branch, so that line is not drawn.
        if (splittedWords.isEmpty()) {
          Score score3 = scoreboard.getScore(item.getLine());
          if (!item.isHidden()) {
            score3.setScore((score != -1) ? score : (k - i));
          }
        } else if (splittedWords.size() > 1) {
          // The team name depends on the player, the generation and the line index, so each line
          // of each generation has its own team.
          Team team1 = board.getTeam(teamNameFor(player, update, i));
          if (team1 == null) {
            team1 = createTeam(player, board, splittedWords, update, i);
            // Appending the generation and index entries keeps the entry distinct for every
            // generation and line, even when the text part repeats.
            String newWord = splittedWords.get(1) + ConfigLimits.getEntry(update) + ConfigLimits.getEntry(i);
            team1.addEntry(newWord);
            Score score2 = scoreboard.getScore(newWord);
            if (!item.isHidden()) {
              score2.setScore((score != -1) ? score : (k - i));
            }
          } else {
            // Prefix and suffix are set on the TeamHandle and written to the team by apply.
            TeamHandle handle = new TeamHandle(team1);
            handle.setPrefix(splittedWords.get(0));
            if (splittedWords.size() > 2) {
              handle.setSuffix(splittedWords.get(2));
            } else if (!handle.getSuffix().isEmpty()) {
              handle.setSuffix("");
            }
            handle.apply();

            boolean exists = true;
            // If the expected entry is missing, every entry is removed before the new one is
            // added, so the team holds only that entry.
            if (!team1.hasEntry(splittedWords.get(1) +
                ConfigLimits.getEntry(update) +
                ConfigLimits.getEntry(i))) {
              for (String word : team1.getEntries()) {
                team1.removeEntry(word);
              }
              exists = false;
            }

            if (!exists) {
              team1.addEntry(splittedWords.get(1) +
                  ConfigLimits.getEntry(update) +
                  ConfigLimits.getEntry(i));
            }

            Score score2 = scoreboard.getScore(splittedWords.get(1) + ConfigLimits.getEntry(update)
                + ConfigLimits.getEntry(i));
            if (!item.isHidden()) {
              score2.setScore((score != -1) ? score : (k - i));
            }
          }
        }
      }
    } catch (Exception ex) {

    }

  }

  @Override
  public void buildScoreboard(Player player) {
    updateScoreboard(player, player.getScoreboard());
  }

  @Override
  public void refreshScoreboard(Player player) {
    // Assigns a new player an id the same way teamNameFor does, so team names already have an id.
    if (!nameToId.containsKey(player.getName())) {
      Collection<Integer> values = nameToId.values();
      int id = 0;
      if (values.size() == 0) {
        id = 0;
      } else {
        List<Integer> list = new ArrayList<Integer>(values);
        Collections.sort(list);
        id = list.get(list.size() - 1);
      }
      nameToId.put(player.getName(), id + 1);
      trackColorIndex(id + 1);
    }
    // Replaces the player's board with a new one; the steps below run on that new board.
    player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
    Scoreboard board = player.getScoreboard();
    try {
      Objective root = board.getObjective("MVdWFB1");
      if (root == null) {
        root = board.registerNewObjective("MVdWFB1", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(root);
        setDisplaySlotMethod.invoke(scoreboardHandle, 3, objectiveHandle);
      }
      Objective secondary = board.getObjective("MVdWFB2");
      if (secondary == null) {
        secondary = board.registerNewObjective("MVdWFB2", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(secondary);
        setDisplaySlotMethod.invoke(scoreboardHandle, 4, objectiveHandle);
      }
      Objective tertiary = board.getObjective("MVdWFB3");
      if (tertiary == null) {
        tertiary = board.registerNewObjective("MVdWFB3", "dummy");
        final Object scoreboardHandle = getHandleMethod.invoke(board);
        final Object objectiveHandle = objectiveHandleField.get(tertiary);
        setDisplaySlotMethod.invoke(scoreboardHandle, 5, objectiveHandle);
      }
      Team team = board.getTeam("MVdWFB");
      if (team != null) {
        return;
      }
      team = board.registerNewTeam("MVdWFB");
      team.addEntry(player.getName());
      // Starting at BLACK means the next updateScoreboard takes the BLACK branch and rebuilds
      // MVdWFB1 with update 2.
      team.setColor(ChatColor.BLACK);
      Object teamHandle = teamHandleField.get(team);
      handleTeamChangedMethod.invoke(getHandleMethod.invoke(board), teamHandle);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void resetScoreboard(Player player) {
    // Only the board is replaced; this instance's lines and the player's id entry remain.
    player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
  }

}
