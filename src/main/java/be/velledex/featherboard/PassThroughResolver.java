/*
 * Placeholder that echoes its identifier as the first line and adds an empty second line, ignoring
 * its arguments and template. Its name, identifier and single argument come from a string table
 * built once when the class loads, before any constructor can read it.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PassThroughResolver extends Placeholder {
	private static final String[] STRINGS;

	static {
		// Decode the string table, stored in two packed parts
		String[] strings = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '-';
		int xorKey = 76;
		boolean secondPart = false;
		int pos = -1;
		// Each pass turns one chunk into one table entry. When the first packed part runs out, the
		// loop restarts on the second part with its own chunk length and key, and it stops once
		// the second part is used up.
		while (true) {
			pos++;
			if (pos >= packed.length()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 93;
					break;
				case 4:
					key = 61;
					break;
				case 5:
					key = 19;
					break;
				default:
					key = 110;
					break;
				}
				chars[i] = (char) (chars[i] ^ (xorKey ^ key));
			} while (++i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u001b';
				xorKey = 34;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}

	public PassThroughResolver() {
		super(STRINGS[3]);
		setIdentifier(STRINGS[0]);
		addArgument(STRINGS[2], STRINGS[1]);
		setMultiLine(true);
	}	

	
	@Override
	public List<String> resolve(String identifier, Map<String, String> arguments, TextTemplate template) {
		List<String> val = new ArrayList<String>();
		// For identifier "abc" the result is ["abc", ""].
		val.add(identifier);
		val.add("");
		return val;
	}

}
