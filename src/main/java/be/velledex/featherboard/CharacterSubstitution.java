/*
 * Placeholder that rewrites its text one character at a time, replacing each character found in a
 * lookup string with the character at the same position in a second string and keeping all others.
 * Its name and both lookup strings come from the table the static block fills at class load, so
 * they exist before any constructor or resolve call.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharacterSubstitution extends Placeholder {
	private static final String[] strings;

	public CharacterSubstitution() {
		super(strings[6]);
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> variables, TextTemplate textTemplate) {
		List<String> result = new ArrayList<String>();
		// Source and target line up by index, so target must be at least as long as source or
		// charAt fails.
		String source = strings[0] + strings[3] + strings[2];
		String target = strings[4] + strings[5] + strings[1];
		String out = "";

		String prefix = TextTemplate.getGlobalPrefix();

		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			// indexOf returns the first match: a character at source index 3 becomes
			// target.charAt(3), and one absent from source (-1) passes through unchanged.
			int index = source.indexOf(current);
			if (prefix != null)
				return result;
			out += index == -1 ? current : target.charAt(index);
		}
		result.add(out);

		return result;
	}

	static {
		// Decodes two packed strings of length-prefixed chunks, each chunk XOR-masked with a seed and a rotating key
		String[] ss = new String[7];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 35;
		int seed = 95;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= packed.length()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 107;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 56;
						break;
					case 3:
						key = 5;
						break;
					case 4:
						key = 53;
						break;
					case 5:
						key = 24;
						break;
					default:
						key = 67;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
				i++;
			} while (i < chars.length);

			ss[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = packed.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				packed = "";
				length = packed.length();
				chunkLength = 26;
				seed = 67;
				pos = -1;
				lastPart = true;
			}
		}

		strings = ss;
	}
}
