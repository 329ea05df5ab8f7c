package be.velledex.featherboard.api.scoreboard;

class Scoreboard$2 implements Runnable {
  final Scoreboard scoreboard;

  Scoreboard$2(Scoreboard scoreboard) {
    this.scoreboard = scoreboard;
  }

  @Override
  public void run() {
    // Removes the paused state from every line
    int[] state = Scoreboard.pollState();
    for (ScoreboardLine line : scoreboard.lines) {
      line.setPaused(false);
      if (state != null) {
        break;
      }
    }
  }
}
