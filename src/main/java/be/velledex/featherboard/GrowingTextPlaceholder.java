package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Placeholder whose frames grow its uncoloured text from the centre outwards,
 * each in the text's last colour
 */
public class GrowingTextPlaceholder extends Placeholder {
	private static final String placeholderName;

	static {
		// Decodes the placeholder name
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 58;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ (34 ^ mask));
			index++;
		} while (index < chars.length);
		placeholderName = new String(chars).intern();
	}

	public GrowingTextPlaceholder() {
		super(placeholderName);
		setMultiLine(true);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String identifier, Map<String, String> params, TextTemplate source) {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> result = new ArrayList<String>();
		identifier = ColorFormatter.colorize(identifier);
		String lastColor = ChatColor.getLastColors(identifier);
		identifier = ChatColor.stripColor(identifier);

		int start = (identifier.length() - 1) / 2;
		int end = identifier.length() - start;
		// Widen the visible part by one character on each side per line
		for (int i = start; i >= 0; i--) {
			if (prefix != null) {
				return result;
			}
			result.add(lastColor + identifier.substring(i, end));
			end++;
		}
		return result;
	}
}
