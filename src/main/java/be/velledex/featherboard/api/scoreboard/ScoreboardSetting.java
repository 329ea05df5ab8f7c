package be.velledex.featherboard.api.scoreboard;

/**
 * A setting of a scoreboard (meta)
 */
public class ScoreboardSetting {
	private String key;
	private Object value;
	private boolean gui;

	/**
	 * @param key
	 *            Setting name
	 * @param value
	 *            Setting value
	 * @param gui
	 *            Set from the scoreboard file or a command
	 */
	public ScoreboardSetting(String key, Object value, boolean gui) {
		this.key = key;
		this.value = value;
		this.gui = gui;
	}

	public Object getValue() {
		return value;
	}
}
