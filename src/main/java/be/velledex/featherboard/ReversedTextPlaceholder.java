/*
 * Writes its single-line text backwards, character by character.
 */
package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that writes its text backwards
 */
public class ReversedTextPlaceholder extends Placeholder {

	public ReversedTextPlaceholder() {
		super("reversedtext");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		// StringBuilder.reverse keeps surrogate pairs intact, but a colour code such as "§a" comes
		// out as "a§".
		lines.add(new StringBuilder(text).reverse().toString());
		return lines;
	}
}
