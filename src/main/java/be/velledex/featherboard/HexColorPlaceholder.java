/*
 * Replaces every hex colour code in the text with the chat colour it names and returns the result
 * as a one-element list.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Placeholder that turns the hex colour codes (#RRGGBB or &#RRGGBB) in its text into colours
 */
public class HexColorPlaceholder extends Placeholder {
	/**
	 * Group 1 holds only the "#RRGGBB" part, so an optional leading '&' is matched and removed
	 * along with it.
	 */
	private static final Pattern HEX = Pattern.compile("&?(#[0-9a-fA-F]{6})");

	public HexColorPlaceholder() {
		super("hexcolor");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		Matcher matcher = HEX.matcher(text);
		StringBuffer line = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement stops any '$' or '\' in the colour text from being read as a group
			// reference.
			matcher.appendReplacement(line, Matcher.quoteReplacement(ChatColor.of(matcher.group(1)).toString()));
		}
		matcher.appendTail(line);
		lines.add(line.toString());
		return lines;
	}
}
