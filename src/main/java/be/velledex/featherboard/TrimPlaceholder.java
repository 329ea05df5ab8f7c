/*
 * Placeholder named trim that resolves its text to a single line with the leading and trailing
 * whitespace removed.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that removes the spaces around its text
 */
public class TrimPlaceholder extends Placeholder {

	public TrimPlaceholder() {
		super("trim");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		// String.trim strips every leading and trailing char at or below U+0020, not only spaces.
		lines.add(text.trim());
		return lines;
	}
}
