// Plain stand-in for PlaceholderAPI (not served by a registry here): finds %identifier_params% placeholders in text.
package me.clip.placeholderapi;

import java.util.regex.Pattern;

public class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%[^%\\s]+%");

	/**
	 * Check if a text holds a %identifier% or %identifier_params% placeholder
	 */
	public static boolean containsPlaceholders(String text) {
		return text != null && PLACEHOLDER.matcher(text).find();
	}
}
