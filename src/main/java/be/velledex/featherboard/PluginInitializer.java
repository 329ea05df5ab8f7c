package be.velledex.featherboard;

/**
 * Registers the placeholders again once the PlaceholderAPI expansions have
 * loaded
 */
public class PluginInitializer {

	/**
	 * Register all placeholder replacers again
	 */
	public static void initialize() {
		PluginHooks.registerAll(FeatherBoardPlugin.getInstance());
	}
}
