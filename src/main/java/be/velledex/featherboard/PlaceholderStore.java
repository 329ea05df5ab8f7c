package be.velledex.featherboard;

/**
 * Flag holder read by ToggleCommand (normally empty)
 */
public class PlaceholderStore {
	private static Placeholder[] placeholders = null;

	public static Placeholder[] getPlaceholders() {
		return placeholders;
	}
}
