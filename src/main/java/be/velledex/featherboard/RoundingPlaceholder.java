/*
 * Rounds the decimal number in its text half-up to a number of decimals, which defaults to 0.
 */
package be.velledex.featherboard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that rounds the number in its text to a number of decimals (default 0)
 */
public class RoundingPlaceholder extends Placeholder {

	public RoundingPlaceholder() {
		super("rounding");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		int decimals = 0;
		// A "decimals" value that is not an integer is ignored, and rounding stays at 0 places.
		if (arguments.containsKey("decimals") && NumberUtils.isInteger(arguments.get("decimals"))) {
			decimals = Integer.parseInt(arguments.get("decimals"));
		}
		// HALF_UP turns "2.345" with 2 decimals into "2.35" and "2.5" with 0 into "3";
		// toPlainString avoids exponent form, and text that is not a number makes the BigDecimal
		// constructor throw.
		lines.add(new BigDecimal(text.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
		return lines;
	}
}
