package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that colours its text with a gradient from "start" to "end" (#RRGGBB)
 */
public class GradientFormatter extends Placeholder {

	public GradientFormatter() {
		super("gradient");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		String start = arguments.containsKey("start") ? arguments.get("start") : "#FFFFFF";
		String end = arguments.containsKey("end") ? arguments.get("end") : "#000000";
		// One colour for each character, fading from the start colour to the end colour
		List<String> colors = GradientLines.buildGradient(start, end, Math.max(2, text.length()), "");
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			line.append(colors.get(i)).append(text.charAt(i));
		}
		lines.add(line.toString());
		return lines;
	}
}
