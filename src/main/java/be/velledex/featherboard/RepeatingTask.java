/*
 * Runs the scoreboard task in an endless loop on its own thread until that thread is interrupted.
 */
package be.velledex.featherboard;

class RepeatingTask implements Runnable {
	final ScoreboardTask task;
	final double speed;

	RepeatingTask(final ScoreboardTask task, final double speed) {
		this.task = task;
		this.speed = speed;
	}

	@Override
	public void run() {
		while (true) {
			this.task.run();
			try {
				// Speed 1.0 gives 1000/50 = 20 ms between runs; speed 2.0 gives 10 ms.
				Thread.sleep((long) (1000.0 / (50.0 * this.speed)));
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
				// Interrupted: the thread is asked to stop
				return;
			}
		}
	}
}
