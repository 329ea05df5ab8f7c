package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that scrolls its text through a window (width, default 16),
 * followed by a gap (default 16 spaces), keeping each character's colour (hex
 * colours too). It takes the place of {@link LineWrapper} on servers from 1.16
 */
public class LineWrapperV1_16 extends Placeholder {

	public LineWrapperV1_16() {
		super("textwrapper2");
		setMultiLine(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		int width = 16;
		int gap = 16;
		if (arguments.containsKey("width") && NumberUtils.isInteger(arguments.get("width"))) {
			width = Integer.parseInt(arguments.get("width"));
		}
		if (arguments.containsKey("gap") && NumberUtils.isInteger(arguments.get("gap"))) {
			gap = Integer.parseInt(arguments.get("gap"));
		}
		// Split the text into its visible characters, each with the colour codes in force
		String line = ColorFormatter.format(text);
		StringBuilder chars = new StringBuilder();
		List<String> colors = new ArrayList<String>();
		String color = "";
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == '§' && i + 1 < line.length()) {
				char code = Character.toLowerCase(line.charAt(i + 1));
				String codes = line.substring(i, Math.min(line.length(), i + (code == 'x' ? 14 : 2)));
				color = code >= 'k' && code <= 'o' ? color + codes : code == 'r' ? "" : codes;
				i += codes.length() - 1;
			} else {
				chars.append(line.charAt(i));
				colors.add(color);
			}
		}
		if (chars.length() <= width) {
			lines.add(line);
			return lines;
		}
		for (int i = 0; i < gap; i++) {
			chars.append(' ');
			colors.add("");
		}
		// One frame for each start, the window running round the text and the gap
		for (int start = 0; start < chars.length(); start++) {
			StringBuilder frame = new StringBuilder();
			String last = null;
			for (int i = 0; i < width; i++) {
				int at = (start + i) % chars.length();
				if (!colors.get(at).equals(last)) {
					frame.append(last == null ? "" : "§r").append(colors.get(at));
					last = colors.get(at);
				}
				frame.append(chars.charAt(at));
			}
			lines.add(frame.toString());
		}
		return lines;
	}
}
