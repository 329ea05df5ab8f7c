/*
 * Evaluates the text as a number through NumberPlaceholder.toNumber and returns it as one line.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that works out the sum in its text
 */
public class MathPlaceholder extends Placeholder {

	public MathPlaceholder() {
		super("math");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		double value = NumberPlaceholder.toNumber(text);
		// Whole values are printed without a fraction: 4.0 gives "4" and 2.5 gives "2.5".
		// Infinities skip the cast and print as "Infinity", and NaN never equals itself, so it
		// prints "NaN".
		lines.add(!Double.isInfinite(value) && value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value));
		return lines;
	}
}
