/*
 * Runnable that, when run, initialises the given scoreboard for the given player; the refresh task
 * passed in is only stored and is not used by run.
 */
package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.entity.Player;

class ScoreboardSwitchTask
  implements Runnable
{
  ScoreboardSwitchTask(ScoreboardRefreshTask task, Scoreboard scoreboard, Player p)
  {
    this.task = task;
    this.scoreboard = scoreboard;
    this.player = p;
  }
  
  final ScoreboardRefreshTask task;
  final Scoreboard scoreboard;
  final Player player;
  
  @Override
  public void run()
  {
    this.scoreboard.init(player);
  }
}
