package be.velledex.featherboard;

import org.bukkit.ChatColor;

/**
 * Colour-code translation
 */
public class ColorFormatter {
	/**
	 * Translate '&' colour codes into chat colours
	 * 
	 * @param text
	 *            Text with '&' codes
	 * @return Coloured text
	 */
	public static String colorize(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	/**
	 * Same as {@link #colorize(String)}
	 */
	public static String format(String text) {
		return colorize(text);
	}

	/**
	 * Get the colour codes in effect at the end of the text
	 * 
	 * @param text
	 *            Coloured text
	 * @return Last colour and the formats after it
	 */
	public static String getLastColors(String text) {
		return ChatColor.getLastColors(text);
	}
}
