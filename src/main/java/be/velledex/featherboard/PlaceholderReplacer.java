package be.velledex.featherboard;

import java.util.LinkedHashMap;

/**
 * Registry of the placeholders (text effects) by name, in registration order
 */
public class PlaceholderReplacer {
	private static final LinkedHashMap<String, Placeholder> placeholders = new LinkedHashMap<String, Placeholder>();

	/**
	 * Get the registered placeholders
	 *
	 * @return Placeholders by name
	 */
	public static LinkedHashMap<String, Placeholder> getLinkedHashMap() {
		return placeholders;
	}
}
