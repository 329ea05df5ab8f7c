/*
 * Placeholder named uppercase that resolves its text to one line in upper case.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that writes its text in upper case
 */
public class UpperCasePlaceholder extends Placeholder {

	public UpperCasePlaceholder() {
		super("uppercase");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		// toUpperCase without a Locale follows the default locale's rules.
		lines.add(text.toUpperCase());
		return lines;
	}
}
