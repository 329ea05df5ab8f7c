// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
	GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
	WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	private static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public char getChar() {
		return code;
	}

	public boolean isFormat() {
		return code >= 'k' && code <= 'o';
	}

	@Override
	public String toString() {
		return "" + COLOR_CHAR + code;
	}

	public static ChatColor getByChar(char c) {
		// Upper-case code letters are lowered here first, so 'A' finds GREEN in this stub.
		// Bukkit's getByChar looks the char up as given, so it returns null for upper-case
		// letters.
		c = Character.toLowerCase(c);
		for (ChatColor color : values())
			if (color.code == c)
				return color;
		return null;
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++)
			if (chars[i] == alt && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		return new String(chars);
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-OR]", "");
	}

	/** The codes in effect at the end of the text: the last colour and the formats after it. */
	public static String getLastColors(String text) {
		String result = "";
		for (int i = text.length() - 2; i >= 0; i--) {
			if (text.charAt(i) != COLOR_CHAR)
				continue;
			ChatColor color = getByChar(text.charAt(i + 1));
			if (color == null)
				continue;
			result = color + result;
			if (!color.isFormat())
				break;
		}
		return result;
	}
}
