package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that maps the characters of its text ("from") to others ("to")
 */
public class CharacterReplacer extends Placeholder {

	public CharacterReplacer() {
		super("characterreplacer");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		String from = arguments.containsKey("from") ? arguments.get("from") : "";
		String to = arguments.containsKey("to") ? arguments.get("to") : "";
		// Each character of "from" becomes the character of "to" at the same place
		StringBuilder line = new StringBuilder();
		for (char c : text.toCharArray()) {
			int index = from.indexOf(c);
			line.append(index >= 0 && index < to.length() ? to.charAt(index) : c);
		}
		lines.add(line.toString());
		return lines;
	}
}
