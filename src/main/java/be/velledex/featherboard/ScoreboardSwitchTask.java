package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.entity.Player;

class ScoreboardSwitchTask
  implements Runnable
{
  ScoreboardSwitchTask(ScoreboardRefreshTask board, Scoreboard scoreboard, Player p)
  {
    this.board = board;
    this.scoreboard = scoreboard;
    this.player = p;
  }
  
  final ScoreboardRefreshTask board;
  final Scoreboard scoreboard;
  final Player player;
  
  @Override
  public void run()
  {
    this.scoreboard.init(player);
  }
}
