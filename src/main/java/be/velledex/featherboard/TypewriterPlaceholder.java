package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that types its text out, one character a frame
 */
public class TypewriterPlaceholder extends Placeholder {

	public TypewriterPlaceholder() {
		super("typewriter");
		setMultiLine(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		// Grow the text one character at a time, keeping colour codes whole
		for (int i = 1; i <= text.length(); i++) {
			if (i < text.length() && (text.charAt(i - 1) == '§' || text.charAt(i - 1) == '&')) {
				continue;
			}
			lines.add(text.substring(0, i));
		}
		return lines;
	}
}
