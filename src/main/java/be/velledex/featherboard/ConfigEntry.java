package be.velledex.featherboard;

/**
 * Container for a named value.
 *
 */
public class ConfigEntry {
	/**
	 * The name of the entry.
	 */
	private String name;

	/**
	 * The value of the entry.
	 */
	private String value;

	/**
	 * Flag shared by all entries.
	 */
	private static boolean enabled;

	static {
		if (isEnabled())
			setEnabled(true);
	}

	/**
	 * Create a config entry with a name and a value.
	 *
	 * @param entryName
	 * @param entryValue
	 */
	public ConfigEntry(String entryName, String entryValue) {
		boolean wasEnabled = isEnabled();
		name = entryName;
		value = entryValue;
		if (FlowState.get() == null)
			setEnabled(!wasEnabled);
	}

	/**
	 * Create a config entry with just a value.
	 *
	 * @param entryValue
	 */
	public ConfigEntry(String entryValue) {
		value = entryValue;
	}

	/**
	 * Returns the name of the entry.
	 *
	 * @return The name of the entry as {@link String}.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Overwrite the name of the entry.
	 *
	 * @param entryName
	 *            The overwritten entry name.
	 */
	public void setName(String entryName) {
		name = entryName;
	}

	/**
	 * Getter for the value of the {@link ConfigEntry}.
	 *
	 * @return The value as a {@link String}.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Overwrite the enabled value.
	 *
	 * @param on
	 *            True if enabled, otherwise disabled.
	 */
	public static void setEnabled(boolean on) {
		enabled = on;
	}

	/**
	 * Returns the enabled value.
	 *
	 * @return True if enabled, otherwise false.
	 */
	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns true if disabled.
	 *
	 * @return True if disabled, otherwise false.
	 */
	public static boolean isDisabled() {
		return !isEnabled();
	}
}
