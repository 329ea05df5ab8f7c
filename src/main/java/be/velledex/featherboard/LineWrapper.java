/*
 * Turns one text line into a list of fixed-width frames that scroll the text sideways, for a
 * placeholder. The frame width, gap width, compress flag and minimum length are read from the data
 * map under keys taken from the static strings table. The method first builds the plain frames in
 * rawLines. It then walks them with a cursor, skipping frames that begin with a colour code and
 * prefixing each output frame with the last colour seen.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class LineWrapper extends Placeholder {

	public LineWrapper() {
		// The static initializer has filled strings before any constructor runs, so its first
		// entry is ready here.
		super(strings[0]);
	}

	@Override
	public List<String> resolve(String line, Map<String, String> data, TextTemplate template) {
		final String prefix = TextTemplate.getGlobalPrefix();
		List<String> lines = new ArrayList<String>();
		// a global prefix being set yields no lines at all
		if (prefix != null) {
			return lines;
		}
		final String original = line;
		ChatColor lastColor = ChatColor.RESET;
		int lastLine = 0;

		// Defaults hold unless the mapped value passes NumberUtils.isInteger, so a non-numeric
		// setting falls back silently.
		int maxwidth = 16;
		if (data.containsKey(strings[2])) {
			if (NumberUtils.isInteger(data.get(strings[4]))) {
				maxwidth = Integer
						.parseInt(data.get(strings[4]));
			}
		}
		int indent = 16;
		if (data.containsKey(strings[6])) {
			if (NumberUtils.isInteger(data.get(strings[3]))) {
				indent = Integer.parseInt(data.get(strings[3]));
			}
		}
		boolean compress = false;
		if (data.containsKey(strings[5])) {
			compress = Boolean.parseBoolean(data.get(strings[7]));
		}

		int minlength = 0;
		if (data.containsKey(strings[1])) {
			if (NumberUtils.isInteger(data.get(strings[8]))) {
				minlength = Integer.parseInt(data.get(strings[8]));
			}
		}

		// A line shorter than minlength becomes a single unscrolled frame.
		if (line.length() < minlength) {
			lines.add(line);
			return lines;
		}

		List<String> rawLines = new ArrayList<String>();
		// Pads with spaces so every substring below stays in range, e.g. "abc" with width 16 gains
		// 13 spaces.
		if (line.length() < maxwidth) {
			StringBuilder lineBuilder = new StringBuilder(line);
			while (lineBuilder.length() < maxwidth) {
				lineBuilder.append(" ");
			}
			line = lineBuilder.toString();
		}
		// Two characters of width are reserved, so 16 gives 14-character frames, clamped to at
		// least 1.
		maxwidth -= 2;
		if (maxwidth < 1) {
			maxwidth = 1;
		}
		if (indent < 0) {
			indent = 0;
		}
		StringBuilder cur = new StringBuilder();
		// In compress mode cur holds min(indent, maxwidth) spaces, and the intro frames come
		// first: the gap shrinks by one from the left while one more leading character of the line
		// shows, e.g. indent 16 and width 14 give 14 spaces, then 13 spaces plus the first
		// character.
		if (compress) {
			for (int index = 0; index < indent; index++) {
				if (cur.length() < maxwidth) {
					cur.append(" ");
				}
			}
			for (int index = 0; index < indent; index++) {
				if (index > cur.length()) {
					break;
				}
				rawLines.add(cur.substring(0, cur.length() - index)
						+ line.substring(0, maxwidth
								- Math.min(indent, maxwidth) + index));
			}
		}
		// Each & becomes §, one character for one, so the lengths used below still hold.
		line = ChatColor.translateAlternateColorCodes('&', line);

		// scrolling frames across the line
		for (int index = 0; index < line.length() - maxwidth; index++) {
			rawLines.add(line.substring(index, index + maxwidth));
		}
		// tail of the line running out, followed by the gap
		for (int index = 0; index < indent; index++) {
			rawLines.add(line.substring(line.length() - maxwidth
					+ Math.min(index, maxwidth), line.length())
					+ cur);
			if (cur.length() < maxwidth) {
				cur.append(" ");
			}
		}
		// tail, gap and start of the line wrapping around
		for (int index = 0; index < maxwidth - indent; index++) {
			rawLines.add(line.substring(line.length() - maxwidth + indent + index, line.length())
					+ cur + line.substring(0, index));
		}
		// Without compress, the intro frames go after the wrap-around frames.
		if (!compress) {
			for (int index = 0; index < indent; index++) {
				if (index > cur.length()) {
					break;
				}
				rawLines.add(cur.substring(0, cur.length() - index)
						+ line.substring(0, maxwidth
								- Math.min(indent, maxwidth) + index));
			}
		}

		// Each colour code in the source costs one iteration, because a frame starting with a code
		// advances the cursor twice.
		int colorCodes = countColorCodes(original);
		for (int i = 0; i < rawLines.size() - colorCodes; i++) {
			// The first output frame is rawLines[1]; the modulo in nextLineBuilder wraps to
			// rawLines[0] at the end.
			StringBuilder next = nextLineBuilder(rawLines, lastLine);
			lastLine++;
			// A § cut off at the frame's right edge is shown as a space.
			if (next.charAt(next.length() - 1) == '§') {
				next.setCharAt(next.length() - 1, ' ');
			}
			if (next.charAt(0) == '§') {
				ChatColor newColor = ChatColor.getByChar(next.charAt(1));
				if (newColor != null) {
					lastColor = newColor;
					next = nextLineBuilder(rawLines, lastLine);
					lastLine++;
					// The replacement frame's first character is replaced with a space.
					if (next.charAt(0) != ' ') {
						next.setCharAt(0, ' ');
					}
				}
			}
			lines.add(lastColor + next.toString());
		}
		return lines;
	}

	/**
	 * Scans right to left, counting § (167) or & (38) followed by a character that
	 * ChatColor.getByChar accepts; a code char at the very end is not counted.
	 */
	private static int countColorCodes(String str){
		final String prefix=TextTemplate.getGlobalPrefix();
		if(prefix!=null || str != null) {
           int count = 0;
           for(int i = str.length() - 1; i > -1; i--) {
              char c = str.charAt(i);
              if(prefix!=null){
            	  return c;
              }
              if(c == 167 || c == 38) {
                  if(i < str.length() - 1) {
                      c = str.charAt(i + 1);
                      ChatColor color = ChatColor.getByChar(c);
                      if(color != null) {
                          ++count;
                      }
                  }
              }
           }
           return count;
       }
       return 0;
	}

	private static StringBuilder nextLineBuilder(List<String> list, int curLine) {
		// With 5 frames, cursor 4 maps to index 0.
		return new StringBuilder(list.get((curLine + 1) % list.size()));
	}

	private static final String[] strings;

	static {
		// Decodes chunks of s by XOR with mask ^ key, the key cycling on i1 % 7. The first chunk
		// is 6 characters, and each later length is read from the character before its chunk. A
		// second pass with mask 65 follows.
		String ss[] = new String[9];
		int i = 0;
		String s = "";
		int j = s.length();
		int chunkLength = 6;
		int mask = 17;
		boolean second = false;
		for (int k = -1;;) {
			k++;
			if (k >= s.length()) break;
			char ac[] = s.substring(k, k + chunkLength).toCharArray();
			int i1 = 0;
			do {
				int key;
				switch (i1 % 7) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 46;
					break;
				case 4:
					key = 87;
					break;
				default:
					key = 73;
					break;
				}
				ac[i1] = (char) (ac[i1] ^ (mask ^ key));
				i1++;
			} while (i1 < ac.length);

			ss[i++] = (new String(ac)).intern();
			k += chunkLength;
			if (k < j) {
				// next chunk length is stored in front of the chunk
				chunkLength = s.charAt(k);
				continue;
			}
			if (second) {
				break;
			}
			s = "";
			j = s.length();
			chunkLength = 6;
			k = -1;
			mask = 65;
			second = true;
		}

		strings = ss;
	}
}
