/*
 * Resolves to only the colour and format codes still active at the end of its identifier, as found
 * by ChatColor.getLastColors, and ignores params and source. Its name, description and one
 * argument come from a string table decoded in the static block.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class LastColorPlaceholder extends Placeholder {
	private static final String[] strings;

	static {
		// Decodes the string table from two encoded blocks
		String[] values = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 6;
		int position = -1;
		int key = 109;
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
						mask = 42;
						break;
					case 1:
						mask = 86;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 36;
						break;
				}
				// Each char is XORed with the block key combined with a mask that cycles every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			// The char after each chunk gives the next chunk's length; once a block runs out, the
			// second block is read with its own key and chunk length.
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 46;
			position = -1;
			key = 44;
			lastBlock = true;
		}
		strings = values;
	}

	public LastColorPlaceholder() {
		super(strings[0]);
		this.setDescription(strings[2]);
		this.addArgument(strings[1], strings[3]);
		this.setMultiLine(false);
	}

	@Override
	public List<String> resolve(String identifier, Map<String, String> params, TextTemplate source) {
		List<String> result = new ArrayList<String>();
		result.add(ChatColor.getLastColors(identifier));
		return result;
	}
}
