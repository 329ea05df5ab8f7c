/*
 * Finds and resolves placeholders in text through PlaceholderAPI's local expansion manager, using
 * a regex compiled from the first entry of a string table built in the static initializer.
 * extractPlaceholders reports the names in a text that have no registered expansion, and
 * resolvePlaceholder substitutes expansion values into the text. Both read a state code from
 * RenderContext first, and a nonzero code changes their behaviour: only the first match is
 * handled.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.PlaceholderHook;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;
import me.clip.placeholderapi.expansion.manager.LocalExpansionManager;

import org.bukkit.OfflinePlayer;

public class PlaceholderResolver implements PlaceholderProvider {

	/**
	 * Group 2 of each match is the expansion name, group 3 its parameter and group 0 the whole
	 * token to replace.
	 */
	public static Pattern placeholderPattern;

	@Override
	public boolean isPlaceholder(String text) {
		return PlaceholderAPI.containsPlaceholders(text);
	}

	@Override
	public List<String> extractPlaceholders(String text) {
		LocalExpansionManager locMan = PlaceholderAPIPlugin.getInstance()
				.getLocalExpansionManager();
		int stateCode = RenderContext.getStateCode();
		Matcher matchPlaceholders = placeholderPattern.matcher(text);
		List<String> missing = new ArrayList<String>();
		while (matchPlaceholders.find()) {
			String name = matchPlaceholders.group(2);
			// With state code zero, a name carrying the prefix from table entry 1 is checked with
			// that prefix removed, and any other name is checked as it stands.
			boolean prefixed = (stateCode != 0) || (name.startsWith(decodedStrings[1]));
			if (prefixed) {
				name = name.replace(decodedStrings[1], "");
				PlaceholderExpansion exp = locMan.getExpansion(name);
				if (exp == null) {
					missing.add(name);
				}
			}
			if ((stateCode != 0) || (!prefixed)) {
				PlaceholderExpansion exp = locMan.getExpansion(name);
				if (exp == null) {
					missing.add(name);
				}
			}
			// A nonzero state code stops after the first match, so at most that one name is
			// examined.
			if (stateCode != 0) {
				break;
			}
		}
		return missing;
	}

	@Override
	public String resolvePlaceholder(String text, OfflinePlayer player, OfflinePlayer secondPlayer) {
		int stateCode = RenderContext.getStateCode();
		LocalExpansionManager locMan = PlaceholderAPIPlugin.getInstance()
				.getLocalExpansionManager();
		// The matcher scans the original text, so replacing tokens in text below does not change
		// which matches are found.
		Matcher matchPlaceholders = placeholderPattern.matcher(text);
		while (matchPlaceholders.find()) {
			String matched = matchPlaceholders.group(0);
			String name = matchPlaceholders.group(2);
			String param = matchPlaceholders.group(3);
			// A nonzero state code returns the first match's name instead of the resolved text.
			if (stateCode != 0) {
				return name;
			}
			// The relational path runs only when a second player is given, and only expansions
			// implementing Relational produce a value; other expansions leave the token unchanged.
			if ((name.startsWith(decodedStrings[2])) && (secondPlayer != null)) {
				name = name.replace(decodedStrings[1], "");
				PlaceholderExpansion exp = locMan.getExpansion(name);
				if (exp instanceof Relational) {
					String value = ((Relational) exp).onPlaceholderRequest(player.getPlayer(), secondPlayer.getPlayer(),
							param);
					if (value != null) {
						// A null value leaves the token in place, and String.replace swaps every
						// copy of the token at once.
						text = text.replace(matched, value);
					}
				}
			} else {
				PlaceholderHook exp = locMan.getExpansion(name);
				if (exp != null) {
					String value = exp.onRequest(player, param);
					if (value != null) {
						text = text.replace(matched, value);
					}
				}
			}
		}
		return text;
	}
	
	private static final String[] decodedStrings;
	
	// Decodes the obfuscated string table
	static
	{
		String _encodedStrings = "";
		
		int _decodeCount = 0;
		int _total = _encodedStrings.length();
		decodedStrings = new String[3];
		int i = -1;
		int keyIndex = 32;
		while (true) {
			i++;
			if (i >= _encodedStrings.length()) break;
			// The first entry is 32 characters long; each later entry's length is read from the
			// character that follows the previous entry, which is then skipped.
			char[] decodedChars = _encodedStrings.substring(i, i + keyIndex).toCharArray();
			int key = 122;
			int len = decodedChars.length;
			int p = 0;
			do {
				decodedChars[p] = (char) (decodedChars[p] ^ (key ^ (p % 7 == 0 ? 75 : p % 7 == 1 ? 17 : p % 7 == 2 ? 97 : p % 7 == 3 ? 32 : p % 7 == 4 ? 108 : p % 7 == 5 ? 33 : 17)));
				p++;
			} while (p < len);
			decodedStrings[(_decodeCount++)] = new String(decodedChars).intern();
			i += keyIndex;
			if (i >= _total) {
				break;
			}
			keyIndex = _encodedStrings.charAt(i);
		}
		// 34 is Pattern.CASE_INSENSITIVE (2) combined with Pattern.DOTALL (32).
		placeholderPattern = Pattern.compile(decodedStrings[0], 34);
	}
}
