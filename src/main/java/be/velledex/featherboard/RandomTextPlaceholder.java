/*
 * Picks one option from its text at random each time it resolves; the options are separated by the
 * "separator" argument, or by "|" when that argument is absent.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Placeholder that shows one of its options (separated by "|") at random
 */
public class RandomTextPlaceholder extends Placeholder {
	private final Random random = new Random();

	public RandomTextPlaceholder() {
		super("randomtext");
		setMultiLine(false);
		setDynamic(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		// Pattern.quote makes the separator literal, so "|" or "." is not treated as regex;
		// String.split drops trailing empty options, so "a|b|" yields two.
		String[] options = text.split(Pattern.quote(arguments.containsKey("separator") ? arguments.get("separator") : "|"));
		// Text with no separator yields a single option, which is always the one shown.
		lines.add(options[random.nextInt(options.length)]);
		return lines;
	}
}
