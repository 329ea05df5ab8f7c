package be.velledex.featherboard;

/**
 * Restarts the tasks of the plug-in without reloading its configuration
 */
public class TaskRunner implements Runnable {
	private final FeatherBoardPlugin plugin;

	public TaskRunner(FeatherBoardPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		plugin.getServer().getScheduler().cancelTasks(plugin);
		plugin.startScoreboards();
	}
}
