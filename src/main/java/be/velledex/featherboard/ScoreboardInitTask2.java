package be.velledex.featherboard;

import be.velledex.featherboard.api.scoreboard.Scoreboard;

import org.bukkit.entity.Player;

class ScoreboardInitTask2
  implements Runnable
{
  ScoreboardInitTask2(ScoreboardManager3 board, Scoreboard scoreboard, Player p)
  {
    this.board = board;
    this.scoreboard = scoreboard;
    this.player = p;
  }
  
  final ScoreboardManager3 board;
  final Scoreboard scoreboard;
  final Player player;
  
  @Override
  public void run()
  {
    this.scoreboard.init(player);
  }
}
