/*
 * Defines a single-line placeholder that resolves its variable to the lower-cased text as a
 * one-element list; its name and argument come from the static string table, which the class
 * initializer fills before the constructor reads entries 0 to 2.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LowerCasePlaceholder extends Placeholder {

	public LowerCasePlaceholder() {
		super(strings[0]);
		addArgument(strings[1], strings[2]);
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String variable, Map<String, String> data, TextTemplate textTemplate) {
		List<String> lines = new ArrayList<String>();
		// toLowerCase() without a locale argument uses the JVM default locale.
		lines.add(variable.toLowerCase());
		return lines;
	}

	private static final String[] strings;

	static {
		// Decode the obfuscated string table
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		int key = 98;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 13;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 102;
						break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles over seven values by
				// charIndex % 7; for example index 8 gives 8 % 7 = 1, so case 1 and mask 111.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
