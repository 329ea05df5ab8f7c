package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Placeholder that lists the placeholders of other plug-ins in its text that none of them provides, one a frame
 */
public class PlaceholderListResolver extends Placeholder {

	public PlaceholderListResolver() {
		super("placeholderlistresolver");
		setMultiLine(true);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		lines.addAll(Placeholders.lookupList(text));
		return lines;
	}
}
