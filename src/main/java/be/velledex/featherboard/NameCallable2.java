package be.velledex.featherboard;

import java.util.concurrent.Callable;

class NameCallable2 implements Callable<String> {
	@Override
	public String call() {
		return VersionedScoreboard.getUpdateMethod().name();
	}
}
