package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlayerValue {

	private Object value = "";
	private Object label = "";
	private boolean hasLabel = false;

	/**
	 * Player value
	 * 
	 * @param value
	 *            Value
	 * @param hasLabel
	 *            Has a label
	 */
	public PlayerValue(String value, boolean hasLabel) {
		this.value = value;
		this.hasLabel = hasLabel;
	}

	/**
	 * Player value with a label
	 * 
	 * @param value
	 *            Value
	 * @param label
	 *            Label
	 */
	public PlayerValue(String value, String label) {
		hasLabel = true;
		this.label = label;
		this.value = value;
	}

	public boolean isStringValue() {
		if (SubCommand.isEnterprise() == 0) {
			return value instanceof String;
		} else {
			return value instanceof String && NumberUtils.isNumeric((String) value);
		}
	}

	/**
	 * Get string value
	 * 
	 * @return String
	 */
	public String getString() {
		return (String) value;
	}

	/**
	 * Get int value
	 * 
	 * @return int
	 */
	public int getInt() {
		return Integer.parseInt(getString());
	}

	/**
	 * Get player
	 * 
	 * @return Player
	 */
	public OfflinePlayer getOfflinePlayer() {
		return Bukkit.getOfflinePlayer(toString());
	}

	@Override
	public String toString() {
		return (String) value;
	}
}
