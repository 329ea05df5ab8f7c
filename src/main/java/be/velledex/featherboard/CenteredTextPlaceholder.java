/*
 * Pads the text on both sides with a fill string until its visible length reaches the width,
 * returning one line.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Placeholder that centres its text in a width (default 16)
 */
public class CenteredTextPlaceholder extends Placeholder {

	public CenteredTextPlaceholder() {
		super("centeredtext");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		int width = 16;
		String fill = " ";
		// A width that is not an integer is ignored, so 16 stays.
		if (arguments.containsKey("width") && NumberUtils.isInteger(arguments.get("width"))) {
			width = Integer.parseInt(arguments.get("width"));
		}
		// A fill of several characters is appended whole for each padding step, so the line grows
		// past the width.
		if (arguments.containsKey("fill")) {
			fill = arguments.get("fill");
		}
		// Pad both sides up to the width, counting only the visible characters
		int padding = Math.max(0, width - ChatColor.stripColor(ColorFormatter.format(text)).length());
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < padding / 2; i++) {
			line.append(fill);
		}
		line.append(text);
		// The right side gets the odd extra step: width 16 and a 5-character text give padding 11,
		// so 5 left and 6 right.
		for (int i = 0; i < padding - padding / 2; i++) {
			line.append(fill);
		}
		lines.add(line.toString());
		return lines;
	}
}
