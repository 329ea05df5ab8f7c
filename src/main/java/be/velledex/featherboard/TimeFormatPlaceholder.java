package be.velledex.featherboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Placeholder that writes the number of seconds in its text as a time (format, default HH:mm:ss)
 */
public class TimeFormatPlaceholder extends Placeholder {

	public TimeFormatPlaceholder() {
		super("timeformat");
		setMultiLine(false);
	}

	@Override
	public List<String> resolve(String text, Map<String, String> arguments, TextTemplate template) {
		List<String> lines = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat(
				arguments.containsKey("format") ? arguments.get("format") : "HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		lines.add(format.format(new Date(Long.parseLong(text.trim()) * 1000L)));
		return lines;
	}
}
