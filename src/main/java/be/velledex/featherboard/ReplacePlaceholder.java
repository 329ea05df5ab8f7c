/*
 * Replaces every literal occurrence of the "from" argument in its text with "to", or removes it
 * when "to" is absent; without "from", the text passes through unchanged.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that replaces a part ("from") of its text by another ("to")
 */
public class ReplacePlaceholder extends Placeholder {

	public ReplacePlaceholder() {
		super("replace");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		if (arguments.containsKey("from")) {
			// String.replace is literal and global: from "a" with no "to" turns "banana" into
			// "bnn".
			text = text.replace(arguments.get("from"), arguments.containsKey("to") ? arguments.get("to") : "");
		}
		lines.add(text);
		return lines;
	}
}
