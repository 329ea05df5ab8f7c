/*
 * Runnable that calls a reflected method on a target with fixed arguments, once, after a delay
 * given in seconds. The constructor schedules the call itself, synchronously or asynchronously,
 * depending on the static mapping and the async flag.
 */
package be.velledex.featherboard;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class ScheduledMethodCall implements Runnable {
	private Method method = null;
	private Object[] args = null;
	private Object target = null;
	private static int[] mapping;
	static { if (getMapping() == null) { setMapping(new int[4]); } }

	public ScheduledMethodCall(Plugin plugin, int delay, Object target,
			Method method, boolean async, Object... args) {
		int[] currentMapping = getMapping();
		this.args = args;
		this.method = method;
		this.target = target;
		if (currentMapping != null) {
			if (!async) {
				// Delay is in seconds at 20 ticks each, so a delay of 3 waits 60 ticks; the 20L
				// makes the product a long.
				Bukkit.getScheduler().runTaskLater(plugin, this, delay * 20L);
				return;
			}
		} else {
			Placeholder.check(new Placeholder[5]);
		}
		// Reached when async is true, or when mapping is null after Placeholder.check has run.
		Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, this,
				delay * 20L);
	}

	@Override
	public void run() {
		try {
			// Every exception from the call, including from the invoked method, is caught and
			// dropped with no log.
			method.invoke(target, args);
		} catch (Exception e) {
		}
	}

	public static void setMapping(int[] mapping) {
		ScheduledMethodCall.mapping = mapping;
	}

	public static int[] getMapping() {
		return mapping;
	}
}
