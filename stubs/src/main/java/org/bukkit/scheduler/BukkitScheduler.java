// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on a tick loop: one server thread ticks every 50 ms and runs the sync tasks that are
 * due; due async tasks go to a thread pool. Delays and periods count in ticks.
 */
public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private final AtomicInteger ids = new AtomicInteger();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Scheduler async");
		t.setDaemon(true);
		return t;
	});
	private final Thread thread = new Thread(this::loop, "Server thread");
	private volatile long tick;

	public BukkitScheduler() {
		thread.setDaemon(true);
		thread.start();
	}

	private void loop() {
		long next = System.nanoTime();
		while (true) {
			next += 50_000_000L;
			long wait = next - System.nanoTime();
			if (wait > 0)
				try {
					Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
				} catch (InterruptedException e) {
					return;
				}
			List<BukkitTask> due = new ArrayList<>();
			synchronized (tasks) {
				tick++;
				tasks.removeIf(t -> t.cancelled || t.done);
				for (BukkitTask t : tasks)
					if (t.nextTick <= tick) {
						due.add(t);
						t.nextTick = t.period > 0 ? tick + t.period : Long.MAX_VALUE;
					}
			}
			for (BukkitTask t : due)
				if (t.sync)
					run(t);
				else
					pool.execute(() -> run(t));
		}
	}

	private void run(BukkitTask t) {
		if (t.cancelled)
			return;
		t.running = true;
		try {
			t.task.run();
		} catch (Throwable e) {
			Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for "
					+ (t.owner == null ? "server" : t.owner.getName()) + " generated an exception", e);
		} finally {
			t.running = false;
			t.done = t.period <= 0;
		}
	}

	private BukkitTask schedule(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
		if (plugin != null && !plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register task while disabled");
		synchronized (tasks) {
			BukkitTask t = new BukkitTask(ids.incrementAndGet(), plugin, r, sync, tick + Math.max(1, delay), period);
			tasks.add(t);
			return t;
		}
	}

	/** Runs the code on the server thread at its next tick and waits for it (the host's own work). */
	public void callSync(Runnable r) {
		if (Thread.currentThread() == thread) {
			r.run();
			return;
		}
		CompletableFuture<Void> done = new CompletableFuture<>();
		schedule(null, () -> {
			try {
				r.run();
				done.complete(null);
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		}, true, 0, -1);
		done.join();
	}

	public BukkitTask runTask(Plugin plugin, Runnable r) {
		return schedule(plugin, r, true, 0, -1);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable r, long delay) {
		return schedule(plugin, r, true, delay, -1);
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable r) {
		return schedule(plugin, r, false, 0, -1);
	}

	public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable r, long delay) {
		return schedule(plugin, r, false, delay, -1);
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable r, long delay, long period) {
		return schedule(plugin, r, false, delay, Math.max(1, period));
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable r, long delay) {
		return runTaskLater(plugin, r, delay).getTaskId();
	}

	public boolean isCurrentlyRunning(int taskId) {
		synchronized (tasks) {
			return tasks.stream().anyMatch(t -> t.id == taskId && t.running && !t.sync);
		}
	}

	public void cancelTasks(Plugin plugin) {
		synchronized (tasks) {
			tasks.stream().filter(t -> t.owner == plugin).forEach(t -> t.cancelled = true);
		}
	}
}
