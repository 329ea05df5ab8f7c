package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that shows its text and a blank in turn
 */
public class BlinkingTextPlaceholder extends Placeholder {

	public BlinkingTextPlaceholder() {
		super("blinkingtext");
		setMultiLine(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		lines.add(text);
		lines.add("");
		return lines;
	}
}
