/*
 * Turns its text into exactly one line: colour codes are produced by ColorFormatter.format and
 * then all removed with ChatColor.stripColor.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Placeholder that removes the colour codes from its text
 */
public class StripColorPlaceholder extends Placeholder {

	public StripColorPlaceholder() {
		super("stripcolor");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		lines.add(ChatColor.stripColor(ColorFormatter.format(text)));
		return lines;
	}
}
