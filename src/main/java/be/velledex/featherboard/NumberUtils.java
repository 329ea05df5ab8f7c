package be.velledex.featherboard;

/**
 * Numeric tests on text
 */
public class NumberUtils {
	/**
	 * Is the text made of digits only
	 * 
	 * @param text
	 *            Text, may be null
	 * @return Digits only
	 */
	public static boolean isNumeric(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Is the text a whole number that fits an int
	 * 
	 * @param text
	 *            Text, may be null
	 * @return Parses as an int
	 */
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Is the text a decimal number
	 * 
	 * @param text
	 *            Text, may be null
	 * @return Parses as a double
	 */
	public static boolean isNumber(String text) {
		if (text == null) {
			return false;
		}
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
