package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.Log;
import be.velledex.featherboard.LanguageManager;
import be.velledex.featherboard.PlayerMessages;
import be.velledex.featherboard.ScoreboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Updates the placeholders of all lines and measures how long the update
 * took, reporting to online operators when it exceeds the refresh interval.
 */
public class Scoreboard$TimedAnimationUpdater implements Runnable {
  final Scoreboard scoreboard;

  private long lastDelayReport;
  private static final String[] labelStrings;

  static {
    String[] labelStringsArr = new String[8];
    int labelIndex = 0;
    String labelDecodeData = "";
    int dataLength = labelDecodeData.length();
    int step = 4;
    int delta = -1;
    int key = 62;
    int mode = -1;

    // Decode labels
    while (true) {
      delta++;
      String labelChunk = labelDecodeData.substring(delta, delta + step);
      char[] chars = labelChunk.toCharArray();
      int cStart = 0;
      do {
        int salt;
        switch (cStart % 7) {
        case 0:
          salt = 64;
          break;
        case 1:
          salt = 55;
          break;
        case 2:
          salt = 75;
          break;
        case 3:
          salt = 57;
          break;
        case 4:
          salt = 63;
          break;
        case 5:
          salt = 32;
          break;
        default:
          salt = 68;
          break;
        }
        chars[cStart] = (char) (chars[cStart] ^ (key ^ salt));
        cStart++;
      } while (cStart < chars.length);
      labelStringsArr[labelIndex++] = new String(chars).intern();
      if ((delta += step) < dataLength) {
        step = labelDecodeData.charAt(delta);
        continue;
      }
      if (mode == 0) {
        break;
      }
      // Switch to the second block of data
      labelDecodeData = "";
      dataLength = "".length();
      step = 22;
      delta = -1;
      key = 72;
      mode = 0;
    }
    labelStrings = labelStringsArr;
  }

  public Scoreboard$TimedAnimationUpdater(Scoreboard scoreboard) {
    this.scoreboard = scoreboard;
    lastDelayReport = 0L;
  }

  @Override
  public void run() {
    long now = System.currentTimeMillis();
    int[] state = Scoreboard.pollState();
    List<Player> players = new ArrayList<>(scoreboard.getPlayers());
    int longestRefreshTime = -1;
    for (Player p : players) {
      for (ScoreboardLine line : scoreboard.getLines()) {
        boolean isStatic = line.isStaticLine();
        if (state != null)
          break;
        if (!isStatic) {
          if (!line.isPaused()) {
            line.updatePlaceholders(p);
            longestRefreshTime = Math.max(longestRefreshTime, line.getRefreshInterval() * 25);
          }
        }
      }
      if (state != null)
        break;
    }
    long took = System.currentTimeMillis();
    if (ScoreboardManager.getSettings().isEnabled() && state == null) {
      Log.info(labelStrings[3] + scoreboard.getName() + ""
          + scoreboard.getName() + labelStrings[4] + (took - now) + labelStrings[0]);
    }
    // Only report when the update took at least as long as the longest
    // refresh interval of the updated lines.
    if (state != null || took - now < longestRefreshTime)
      return;
    // No line was updated
    if (longestRefreshTime == -1)
      return;
    if (lastDelayReport + 10_000L < System.currentTimeMillis()) {
      lastDelayReport = System.currentTimeMillis();
      for (OfflinePlayer p : Bukkit.getOperators()) {
        if (p.isOnline()) {
          PlayerMessages.sendFormatted(LanguageManager.getPrefix(true, p.getPlayer()) + labelStrings[6] + scoreboard.getName()
              + labelStrings[2] + (took - now) + labelStrings[5], Objects.requireNonNull(p.getPlayer()));
        }
      }
      Log.warning(
          labelStrings[7] + scoreboard.getName() + labelStrings[1] + (took - now) + labelStrings[5]);
    }
  }
}
