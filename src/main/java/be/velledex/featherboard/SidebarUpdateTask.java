package be.velledex.featherboard;

/**
 * Loads the options of the players that joined (not loaded yet)
 */
class SidebarUpdateTask implements Runnable {
	final PlayerOptionsManager manager;

	SidebarUpdateTask(PlayerOptionsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		new PlayerDataLoader(manager).run();
	}
}
