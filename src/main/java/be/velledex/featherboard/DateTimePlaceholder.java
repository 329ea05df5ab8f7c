/*
 * Renders the current time, or a time given in params, through a SimpleDateFormat pattern taken
 * from the identifier, with the zone fixed to UTC. The static block fills a string table that
 * supplies the placeholder name, the description and the parameter keys. When the template's
 * global prefix is null and the date lies in the past, a past text from params is returned
 * instead. Otherwise the pattern formats the time left until that date.
 */
package be.velledex.featherboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DateTimePlaceholder extends Placeholder {
	/**
	 * Filled once at class load; the constructor and resolve read it by fixed positions.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table from two encoded blocks
		String[] values = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 14;
		int position = -1;
		int key = 39;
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
						mask = 1;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			values[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 12;
			position = -1;
			key = 67;
			lastBlock = true;
		}
		strings = values;
	}

	public DateTimePlaceholder() {
		super(strings[4]);
		setDescription(strings[6]);
		setMultiLine(false);
		setDynamic(true);
	}

	@Override
	public List<String> resolve(String identifier, Map<String, String> params, TextTemplate source) {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> result = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat(identifier);
		// UTC keeps a remaining interval, formatted as an instant after the epoch, free of any
		// zone offset: 90 minutes left with pattern HH:mm gives 01:30.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date();
		String pastText = "";

		boolean found = params.containsKey(strings[9]);
		if (prefix == null) {
			if (found) {
				String timestamp = params.get(strings[7]);
				if (NumberUtils.isNumeric(timestamp)) {
					// Seconds to milliseconds, so 1700000000 becomes 1700000000000.
					long time = Long.parseLong(timestamp) * 1000;
					date = new Date(time);
				}
			}
			if (params.containsKey(strings[2])) {
				String timestamp = params.get(strings[8]);
				if (NumberUtils.isNumeric(timestamp)) {
					// Divides by a million, so 5000000000 becomes 5000 ms; a later matching key
					// overrides the date set by an earlier one.
					long time = Long.parseLong(timestamp) / 1000000;
					date = new Date(time);
				}
			}
			if (params.containsKey(strings[5])) {
				String timestamp = params.get(strings[1]);
				if (NumberUtils.isNumeric(timestamp)) {
					long time = Long.parseLong(timestamp);
					date = new Date(time);
				}
			}
			found = params.containsKey(strings[0]);
		}
		if (found) {
			pastText = params.get(strings[3]);
		}

		String response = "";
		Date today = new Date();
		// A date exactly equal to now is not before it, so it falls through to formatting a zero
		// interval.
		if (prefix == null && date.before(today)) {
			response = pastText;
		} else {
			// Time remaining until the given date
			Date interval = prefix == null ? new Date(date.getTime() - today.getTime()) : date;
			response = format.format(interval.getTime());
		}

		result.add(response);
		return result;
	}
}
