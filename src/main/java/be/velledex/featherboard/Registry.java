package be.velledex.featherboard;

/**
 * Registers the language handler of the plug-in
 */
public class Registry {

	/**
	 * Register the language handler: writes its default messages
	 * 
	 * @param help
	 *            Language handler
	 */
	public static void register(CommandHelp help) {
		help.writeDefaults();
	}
}
