/*
 * Upper-cases the first character of the text and each character after whitespace, returning the
 * result as one line.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that starts each word of its text with a capital
 */
public class CapitalizePlaceholder extends Placeholder {

	public CapitalizePlaceholder() {
		super("capitalize");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Other characters keep their case, so "hELLO world" becomes "HELLO World".
			if (i == 0 || Character.isWhitespace(chars[i - 1])) {
				chars[i] = Character.toUpperCase(chars[i]);
			}
		}
		lines.add(new String(chars));
		return lines;
	}
}
