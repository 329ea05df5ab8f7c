package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Placeholder that joins the parts of its text (separated by "|") with a separator (default a space)
 */
public class JoinPlaceholder extends Placeholder {

	public JoinPlaceholder() {
		super("join");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		String separator = arguments.containsKey("separator") ? arguments.get("separator") : " ";
		lines.add(String.join(separator, text.split(Pattern.quote("|"))));
		return lines;
	}
}
