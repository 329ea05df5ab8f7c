package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RepeatPlaceholder extends Placeholder {

	public RepeatPlaceholder() {
		super(strings[2]);
		setMultiLine(false);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String variable, Map<String, String> data, TextTemplate textTemplate) {
		int repeat = 1;
		List<String> lines = new ArrayList<String>();
		if (data.containsKey(strings[0])) {
			if (NumberUtils.isNumeric(data.get(strings[1]))) {
				repeat = Integer.parseInt(data.get(strings[1]));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < repeat; i++) {
			sb.append(variable);
		}
		lines.add(sb.toString());
		return lines;
	}

	private static final String[] strings;

	static {
		// Decode the obfuscated string table
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 28;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 11;
						break;
					case 4:
						mask = 102;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 19;
						break;
				}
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
