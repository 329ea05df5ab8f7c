package be.velledex.featherboard;

import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Represents the scoreboard line limits. Contains also functions for splitting
 * the text for long lines
 */
public class ConfigLimits {
	private static Map<Integer, String> colorCodes = new HashMap<Integer, String>();
	private static int lineWidth = -1;
	private static int colorCount = -1;
	private static int chunkSize = 16;

	static {
		// Fill the entries
		colorCodes.put(0, "");
		colorCodes.put(1, "");
		colorCodes.put(2, "");
		colorCodes.put(3, "");
		colorCodes.put(4, "");
		colorCodes.put(5, "");
		colorCodes.put(6, "");
		colorCodes.put(7, "");
		colorCodes.put(8, "");
		colorCodes.put(9, "");
		colorCodes.put(10, "");
		colorCodes.put(11, "");
		colorCodes.put(12, "");
		colorCodes.put(13, "");
		colorCodes.put(14, "");
		// 1.13 and newer
		if (ServerInfo.getMajorVersion() >= 1) {
			if (ServerInfo.getMinorVersion() >= 13) {
				chunkSize = -1;
			}
		}
	}

	public static String getEntry(int line) {
		return colorCodes.get(line);
	}

	/**
	 * Get the scoreboard line width Returns 40 for 1.8 and newer, 16
	 * otherwise
	 * 
	 * @return Line width
	 */
	public static int getLineWidth() {
		if (lineWidth == -1) {
			if (ServerInfo.getMajorVersion() >= 1) {
				if (ServerInfo.getMinorVersion() >= 8) {
					lineWidth = 40;
				} else {
					lineWidth = 16;
				}
			} else {
				lineWidth = 16;
			}
		}
		return lineWidth;
	}

	/**
	 * Get the extra length a line may have beyond 32 - 8: the line width, so the limit equals the
	 * longest text splitColored places (16 prefix, line width - 8 entry, 16 suffix)
	 * 
	 * @return Extra line length
	 */
	public static int getExtraLineLength() {
		return getLineWidth();
	}

	public static List<String> splitWords(String str) {
		List<String> lines = new ArrayList<String>();
		if (str.length() > 16) {
			int maxLength = getLineWidth() - 2;
			if (str.length() > maxLength) {
				String line1 = str.substring(0, 16);
				String line2 = str.substring(16);
				if (line2.length() > (getLineWidth() - 4)) {
					String line3 = line2.substring(getLineWidth() - 4);
					line2 = line2.substring(0, getLineWidth() - 4);
					lines.add(line1);
					lines.add(line2);
					line1 = ColorFormatter.getLastColors(line1 + line2);
					if (line3.length() > (16 - line1.length())) {
						line3 = line3.substring(0, 16 - line1.length());
					}
					lines.add(line1 + line3);
				} else {
					lines.add(line1);
					lines.add(line2);
				}
			} else {
				lines.add(str);
			}

		} else {
			lines.add(str);
		}
		return lines;
	}

	/**
	 * Split a string with color code in it
	 * 
	 * @param str
	 *            String
	 * @return String List
	 */
	@SuppressWarnings("deprecation")
	public static List<String> splitColored(String str) {
		List<String> lines = new ArrayList<String>();
		if (str.length() > 16) {
			Iterator<String> strings = Splitter.fixedLength(16).split(str).iterator();
			lines.add(strings.next());
			if (str.length() > 32) {
				String line2 = "";
				while (strings.hasNext()) {
					line2 = line2 + strings.next();
				}
				if (line2.length() > (getLineWidth() - 8)) {
					String line3 = line2.substring(getLineWidth() - 8);
					char lastCode = line2.charAt(getLineWidth() - 8 - 1);
					char nextCode = line3.charAt(0);
					line2 = line2.substring(0, getLineWidth() - 8);
					// Move a split color code to the next part
					if (lastCode == '&' || lastCode == '§') {
						if (ChatColor.getByChar(nextCode) != null) {
							line2 = line2.substring(0, getLineWidth() - 8 - 1);
							line3 = lastCode + line3;
						}
					}
					String line1 = ColorFormatter.getLastColors(line2) + line3;
					if (nextCode == '&' && line1.length() > 1 && ChatColor.getByChar(line1.charAt(1)) != null) {
						line1 = line3;
					}
					if (line1.length() > 16) {
						line1 = line1.substring(0, 15);
					}
					lines.add(line1);
					lines.add(line2);
				} else {
					lines.add("");
					lines.add(line2);
				}
			} else {
				String line = strings.next();
				char lastCode = lines.get(0).charAt(15);
				char nextCode = line.charAt(0);
				// Move a split color code to the next part
				if (lastCode == '&' || lastCode == '§') {
					if (ChatColor.getByChar(nextCode) != null) {
						lines.set(0, lines.get(0).substring(0, 15));
						line = lastCode + line;
					}
				}
				String colored = ColorFormatter.getLastColors(lines.get(0)) + line;
				if (nextCode == '&' && colored.length() > 1 && ChatColor.getByChar(colored.charAt(1)) != null) {
					colored = line;
				}
				if (colored.length() > 16)
					colored = colored.substring(0, 15);
				lines.add(colored);
			}
		} else {
			lines.add(str);
		}
		return lines;
	}

	public static int getColorCount() {
		if (colorCount == -1)
			colorCount = ChatColor.values().length;
		return colorCount;
	}
}
