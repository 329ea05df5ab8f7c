package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that draws a bar of its text for a value (of max 100, 10 long)
 */
public class ProgressBarFormatter extends Placeholder {

	public ProgressBarFormatter() {
		super("progressbar");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		double value = 0;
		double max = 100;
		int length = 10;
		if (arguments.containsKey("value") && NumberUtils.isNumber(arguments.get("value"))) {
			value = Double.parseDouble(arguments.get("value"));
		}
		if (arguments.containsKey("max") && NumberUtils.isNumber(arguments.get("max"))) {
			max = Double.parseDouble(arguments.get("max"));
		}
		if (arguments.containsKey("length") && NumberUtils.isInteger(arguments.get("length"))) {
			length = Integer.parseInt(arguments.get("length"));
		}
		// The text is the bar character: the done part in one colour, the rest in another
		int done = (int) Math.round(Math.max(0, Math.min(1, value / max)) * length);
		StringBuilder bar = new StringBuilder(arguments.containsKey("done") ? arguments.get("done") : "§a");
		for (int i = 0; i < length; i++) {
			if (i == done) {
				bar.append(arguments.containsKey("left") ? arguments.get("left") : "§7");
			}
			bar.append(text);
		}
		lines.add(bar.toString());
		return lines;
	}
}
