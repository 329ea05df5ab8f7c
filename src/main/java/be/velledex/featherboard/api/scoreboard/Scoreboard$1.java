package be.velledex.featherboard.api.scoreboard;

class Scoreboard$1 implements Runnable {
  Scoreboard$AnimationUpdater animationUpdater;
  final double speedMultiplier;
  final Scoreboard scoreboard;

  Scoreboard$1(Scoreboard scoreboard, double speedMultiplier) {
    this.scoreboard = scoreboard;
    this.speedMultiplier = speedMultiplier;
    this.animationUpdater = new Scoreboard$AnimationUpdater(this.scoreboard);
  }

  @Override
  public void run() {
    while (true) {
      animationUpdater.run();
      try {
        Thread.sleep((long) (1000.0 / (50.0 * speedMultiplier)));
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
