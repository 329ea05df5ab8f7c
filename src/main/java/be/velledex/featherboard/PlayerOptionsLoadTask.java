package be.velledex.featherboard;

/**
 * Loads the options of the players that joined (not loaded yet)
 */
class PlayerOptionsLoadTask implements Runnable {
	final PlayerOptionsManager manager;

	PlayerOptionsLoadTask(PlayerOptionsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		new PlayerDataLoader(manager).run();
	}
}
