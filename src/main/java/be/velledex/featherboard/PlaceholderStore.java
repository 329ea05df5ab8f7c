package be.velledex.featherboard;

/**
 * Flag holder read by ToggleOnCommand (normally empty)
 */
public class PlaceholderStore {
	private static Placeholder[] placeholders = null;

	public static Placeholder[] getPlaceholders() {
		return placeholders;
	}
}
