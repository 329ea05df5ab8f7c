/*
 * Placeholder that cuts its text to a substring whose start and end come from optional numeric
 * variables, and returns it as a one-element list. A missing or non-numeric value keeps the
 * default of 0 or the text length, so by default the whole text is kept. Its name and variable
 * keys come from the table the static block decodes at class load.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubstringFilter extends Placeholder {
	private static final String[] strings;

	public SubstringFilter() {
		super(strings[4]);
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> variables, TextTemplate textTemplate) {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> result = new ArrayList<String>();
		int from = 0;
		int to = text.length();

		if (variables.containsKey(strings[1]) && prefix == null) {
			if (NumberUtils.isNumeric(variables.get(strings[0]))) {
				from = Integer.parseInt(variables.get(strings[0]));
			}
		}
		if (prefix != null)
			return result;
		if (variables.containsKey(strings[2])) {
			if (NumberUtils.isNumeric(variables.get(strings[3]))) {
				to = Integer.parseInt(variables.get(strings[3]));
			}
		}
		// Both bounds are clamped to 0..length: for "hello", a start of -2 and an end of 10 give
		// "hello", but a start above the end after clamping, such as 3 and 1, makes substring
		// throw.
		result.add(text.substring(Math.max(0, Math.min(text.length(), from)), Math.max(0, Math.min(text.length(), to))));
		return result;
	}

	static {
		// Decodes two packed strings of length-prefixed chunks, each chunk XOR-masked with a seed and a rotating key
		String[] ss = new String[5];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int chunkLength = 5;
		int seed = 42;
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
						key = 56;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 51;
						break;
					case 3:
						key = 56;
						break;
					case 4:
						key = 91;
						break;
					case 5:
						key = 19;
						break;
					default:
						key = 44;
				}
				// Each character is masked with the seed XOR a key that cycles through seven
				// values by position.
				chars[i] = (char) (chars[i] ^ (seed ^ key));
				i++;
			} while (i < chars.length);

			ss[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				// The char after each chunk holds the length of the next chunk.
				chunkLength = packed.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				packed = "";
				length = packed.length();
				chunkLength = 3;
				seed = 53;
				pos = -1;
				lastPart = true;
			}
		}

		strings = ss;
	}
}
