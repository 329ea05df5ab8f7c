/*
 * Reports the enum name of the scoreboard manager singleton's type as a string.
 */
package be.velledex.featherboard;

import java.util.concurrent.Callable;

class UpdateTypeCallable implements Callable<String> {

	@Override
	public String call() {
		return ScoreboardManager.getInstance().getType().name();
	}
}
