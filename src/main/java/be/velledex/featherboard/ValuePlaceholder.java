/*
 * Resolves input to a one-item list, either the input itself or a token value that replaces it,
 * unless a global template prefix is set, which yields an empty list. Its name and token keys come
 * from a table decoded once at class load.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValuePlaceholder extends Placeholder {

	/**
	 * Filled once by the static block; index 2 names the placeholder, and indexes 0 and 1 are the
	 * token keys resolve reads.
	 */
	private static final String[] lookupStrings;

	// Decodes the packed lookup strings
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 5;
		int offset = -1;
		while (true) {
			offset++;
			if (offset >= packed.length()) { lookupStrings = decoded; break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 107;
					break;
				}
				// Each character is XORed with a fixed key combined with a mask that cycles every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (52 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after each chunk gives the next chunk's length.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				lookupStrings = decoded;
				break;
			}
		}
	}

	public ValuePlaceholder() {
		super(lookupStrings[2]);
		setDynamic(false);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String input, Map<String, String> tokens, TextTemplate line) {

		String prefix = TextTemplate.getGlobalPrefix();

		List<String> output = new ArrayList<String>();
		boolean hasKey = tokens.containsKey(lookupStrings[0]);
		// A set prefix yields no output
		if (prefix != null) {
			return output;
		}
		// An empty token value falls back to the unchanged input, so this branch always yields one
		// entry.
		if (hasKey) {

			String realValue = tokens.get(lookupStrings[1]);
			if (realValue.equalsIgnoreCase("")) {
				output.add(input);
			} else {
				output.add(realValue);
			}
		} else {
			output.add(input);
		}
		return output;
	}
}
