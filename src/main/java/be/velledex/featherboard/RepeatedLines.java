package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that repeats its content a number of times, numbering each line
 */

public class RepeatedLines extends Placeholder {
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[9];
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 40;
		boolean secondPart = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			// Each character is xored with the part key and a rotating mask
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 28;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 6;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	public RepeatedLines() {
		super(STRINGS[3]);
		this.setDefaultValue(STRINGS[6]);
		this.setMultiLine(true);
	}

	@Override
	public List<String> resolve(String placeholder, Map<String, String> args, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		int count = 1;
		int offset = 0;
		boolean index = false;
		String indexPlaceholder = "";
		if (args.containsKey(STRINGS[7])) {
			// Check if numeric
			if (NumberUtils.isNumeric(args.get(STRINGS[0]))) {
				count = Integer.parseInt(args.get(STRINGS[0]));
			}
		}
		if (args.containsKey(STRINGS[4])) {
			// Check if numeric
			if (NumberUtils.isNumeric(args.get(STRINGS[1]))) {
				offset = Integer.parseInt(args.get(STRINGS[1]));
			}
		}
		if (args.containsKey(STRINGS[2])) {
			index = true;
		}
		if (args.containsKey(STRINGS[5])) {
			indexPlaceholder = args.get(STRINGS[8]);
		}
		if (index) {
			for (int i = 0; i < count; i++) {
				lines.add(placeholder.replace("" + indexPlaceholder, String.valueOf(i + offset)));
			}
		} else {
			for (int i = 0; i < count; i++) {
				lines.add(placeholder);
			}
		}
		return lines;
	}
}
