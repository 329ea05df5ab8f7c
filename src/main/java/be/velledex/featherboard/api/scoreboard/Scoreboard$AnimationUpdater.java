package be.velledex.featherboard.api.scoreboard;

import be.velledex.featherboard.Log;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class Scoreboard$AnimationUpdater implements Runnable {
  final Scoreboard scoreboard;

  public Scoreboard$AnimationUpdater(Scoreboard scoreboard) {
    this.scoreboard = scoreboard;
  }

  @Override
  public void run() {
    // Update the placeholders of every non-static, unpaused line for each player
    int[] state = Scoreboard.pollState();
    try {
      List<Player> players = new ArrayList<>(scoreboard.getPlayers());
      List<ScoreboardLine> lines = new ArrayList<>(scoreboard.getLines());
      for (Player p : players) {
        if (state != null)
          return;
        for (ScoreboardLine line : lines) {
          boolean isStatic = line.isStaticLine();
          if (state != null)
            break;
          if (!isStatic) {
            if (!line.isPaused()) {
              line.updatePlaceholders(p);
            }
          }
          if (state != null)
            break;
        }
        if (state != null) {
          return;
        }
      }
    } catch (Exception e) {
      Log.logException(e);
    }
  }
}
