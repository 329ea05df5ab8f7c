// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
	final int id;
	final Plugin owner;
	final Runnable task;
	final boolean sync;
	final long period;
	long nextTick;
	volatile boolean cancelled, running, done;

	BukkitTask(int id, Plugin owner, Runnable task, boolean sync, long nextTick, long period) {
		this.id = id;
		this.owner = owner;
		this.task = task;
		this.sync = sync;
		this.nextTick = nextTick;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
