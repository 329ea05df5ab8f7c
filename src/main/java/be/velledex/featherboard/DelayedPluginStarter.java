package be.velledex.featherboard;

import org.bukkit.plugin.Plugin;

/**
 * Runnable that passes a plugin to the PluginVerifier
 */
class DelayedPluginStarter implements Runnable {

	final Plugin plugin;
	final FeatherBoardCommand owner;

	/**
	 * @param plugin - The plugin to verify
	 */

	DelayedPluginStarter(FeatherBoardCommand owner, Plugin plugin) {
		this.owner = owner;
		this.plugin = plugin;
	}

	@Override
	public void run() {
		PluginVerifier.verifyPlugin(plugin);
	}
}
