/*
 * Marked multi-line and not dynamic, so resolve returns a list of frames from one call. The
 * placeholder's name is set by the static block, which runs before any instance is built.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

/**
 * Placeholder whose frames shrink its uncoloured text from both ends towards
 * the centre, each in the text's last colour
 */
public class ShrinkingTextPlaceholder extends Placeholder {
	private static final String name;

	public ShrinkingTextPlaceholder() {
		super(name);
		setMultiLine(true);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> variables, TextTemplate textTemplate) {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> result = new ArrayList<String>();
		int start = 0;

		text = ColorFormatter.format(text);
		// The last colour is taken before stripping, since stripping removes it.
		String color = ChatColor.getLastColors(text);
		text = ChatColor.stripColor(text);

		// The frame count is length + 1: for "abcde" length is 2, giving "abcde", "bcd" and "c";
		// for "abcd" it is 1, giving "abcd" and "bc"; for empty text it is 0, since -1 / 2
		// truncates to 0.
		int length = (text.length() - 1) / 2;
		int end = text.length();

		for (int i = 0; i <= length; i++) {
			if (prefix != null) {
				return result;
			}
			result.add(color + text.substring(i, (end--)));
		}
		return result;
	}

	static {
		// Decodes the name with a rotating XOR key
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			if (i >= chars.length) break;
			int key;
			switch (i % 7) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 90;
					break;
				case 4:
					key = 54;
					break;
				case 5:
					key = 59;
					break;
				default:
					key = 124;
			}
			chars[i] = (char) (chars[i] ^ (125 ^ key));
			i++;
		} while (i < chars.length);

		name = new String(chars).intern();
	}
}
