package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Placeholder that shows the parts of its text (separated by "|") one after another
 */
public class SplitPlaceholder extends Placeholder {

	public SplitPlaceholder() {
		super("split");
		setMultiLine(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		for (String part : text.split(Pattern.quote(arguments.containsKey("separator") ? arguments.get("separator") : "|"))) {
			lines.add(part);
		}
		return lines;
	}
}
