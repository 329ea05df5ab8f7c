/*
 * Resolves to a single line: empty when two argument values are equal, and the placeholder's own
 * text when they differ. A missing argument counts as "", so one side given as "" with the other
 * absent still counts as equal. While TextTemplate has a global prefix, nothing is added and the
 * list comes back empty. The argument keys and the name come from a table that the static block
 * fills once.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * This placeholder filter values on criteria
 */
public class InequalityFilter extends Placeholder {
	public InequalityFilter() {
		super(strings[4]);
		// Not dynamic and single-line, so the result holds at most one entry.
		setDynamic(false);
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text,
			Map<String, String> arguments, TextTemplate template) {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> result = new ArrayList<String>();
		String value1 = "";
		String value2 = "";
		// Each value is read only when no global prefix is set; otherwise both stay "".
		if ((prefix == null)
				&& (arguments.containsKey(strings[3]))) {
			value1 = arguments.get(strings[0]);
		}
		if ((prefix == null)
				&& (arguments.containsKey(strings[1]))) {
			value2 = arguments.get(strings[2]);
		}
		// Equal values give an empty entry, different values give the text
		if ((prefix == null) && (value1.equals(value2))) {
			result.add("");
		} else if (prefix == null) {
			result.add(text);
		}
		return result;
	}

	private static final String[] strings;

	// Decodes the string table: length-prefixed segments, each char xored with a key and a position mask
	static {
		String str[] = new String[5];
		int strCount = 0;
		String data = "";
		int size = "".length();
		char index = '\005';
		int dataCount = -1;
		// The first text is read with key 50. When it runs out, the loop resets to the second text
		// with key 25 and a first segment length of 5, and it stops when that text runs out as
		// well.
		outer: for (;;) {
			int key = 50;
			dataCount++;
			if (dataCount >= data.length()) { strings = str; break; }
			String strTmp = data.substring(dataCount, dataCount + index);
			boolean secondPart = false;
			for (;;) {
				char[] ch = strTmp.toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 51;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 113;
						break;
					}
					ch[k] = (char) (ch[k] ^ (key ^ mask));
					k++;
				} while (k < ch.length);
				// Strings are stored in reading order, so each entry's index depends on the order
				// of the segments.
				str[(strCount++)] = new String(ch).intern();
				dataCount += index;
				if (secondPart) {
					if (dataCount >= size) {
						strings = str;
						break outer;
					}
					index = data.charAt(dataCount);
				} else {
					if (dataCount < size) {
						index = data.charAt(dataCount);
						continue outer;
					}
					data = "";
					size = "".length();
					index = '\005';
					dataCount = -1;
				}
				key = 25;
				dataCount++;
				strTmp = data.substring(dataCount, dataCount + index);
				secondPart = true;
			}
		}
	}

	private static RuntimeException passThrough(RuntimeException paramAnonymousThrowable) {
		return paramAnonymousThrowable;
	}
}
