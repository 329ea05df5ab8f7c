/*
 * Reports the enum name of VersionedScoreboard's current update method as a string.
 */
package be.velledex.featherboard;

import java.util.concurrent.Callable;

class UpdateMethodCallable implements Callable<String> {
	@Override
	public String call() {
		return VersionedScoreboard.getUpdateMethod().name();
	}
}
