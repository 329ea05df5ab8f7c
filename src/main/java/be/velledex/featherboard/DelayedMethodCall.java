package be.velledex.featherboard;

import java.lang.reflect.Method;

import org.bukkit.plugin.Plugin;

/**
 * Delayed call of a method
 */
public class DelayedMethodCall implements Runnable {
	private final ArgumentInvoker invoker;
	private final Object target;
	private final Object[] args;

	/**
	 * Schedule a method call
	 *
	 * @param plugin Plugin that owns the task
	 * @param delay Delay in ticks
	 * @param target Object the method is called on
	 * @param method Method to call
	 * @param async Run off the main thread
	 * @param args Method arguments
	 */
	public DelayedMethodCall(Plugin plugin, int delay, Object target, Method method, boolean async, Object... args) {
		this.invoker = new ReflectiveMethodInvoker(method);
		this.target = target;
		this.args = args;
		if (async) {
			plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
		} else {
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, this, delay);
		}
	}

	@Override
	public void run() {
		invoker.invoke(target, args);
	}
}
