/*
 * Left-pads the identifier to a target width with a padding string, both of which params can set
 * through keys from the decoded string table. When the template's global prefix is non-null,
 * params are ignored and the identifier is returned unchanged.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaddedTextPlaceholder extends Placeholder {
	private static final String[] strings;

	static {
		// Decodes the string table from two encoded blocks
		String[] values = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 9;
		int position = -1;
		int key = 91;
		boolean lastBlock = false;
		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 120;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 35;
			position = -1;
			key = 46;
			lastBlock = true;
		}
		strings = values;
	}

	public PaddedTextPlaceholder() {
		super(strings[6]);
		this.addArgument(strings[4], strings[5]);
		this.setMultiLine(false);
	}

	@Override
	public List<String> resolve(String identifier, Map<String, String> params, TextTemplate source) {
		final List<String> result = new ArrayList<String>();
		String padded = "";
		final String prefix = TextTemplate.getGlobalPrefix();
		// Defaults are width 16 and a single space as padding; the width is replaced only when its
		// param value is numeric.
		int paddingUntil = 16;
		String paddingCharacter = " ";
		if (prefix == null) {
			if (params.containsKey(strings[1]) && NumberUtils.isNumeric(params.get(strings[3]))) {
				paddingUntil = Integer.parseInt(params.get(strings[3]));
			}
			if (params.containsKey(strings[0])) {
				paddingCharacter = params.get(strings[2]);
			}
			int length = identifier.length();
			// Text already longer than the width is kept whole and never cut; text exactly as long
			// gets zero padding.
			if (length > paddingUntil) {
				padded = identifier;
			} else {
				// Adds the padding string width minus length times, so identifier abc, width 5 and
				// padding - give --abc; a two-char padding string doubles the added length.
				for (int n = 0; n < paddingUntil - length; n++) {
					padded += paddingCharacter;
				}
				padded += identifier;
			}
		} else {
			padded += identifier;
		}
		result.add(padded);
		return result;
	}
}
