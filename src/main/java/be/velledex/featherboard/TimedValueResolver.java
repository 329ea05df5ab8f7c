package be.velledex.featherboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimedValueResolver extends Placeholder {
	private static HashMap<String, CacheEntry> cache; // Identifier => Cache entry
	private static final String[] STRINGS;

	static {
		// Decode the string table
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= packed.length()) break;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 118;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 64;
					break;
				default:
					key = 62;
					break;
				}
				chars[i] = (char) (chars[i] ^ (31 ^ key));
			} while (++i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		STRINGS = strings;
		cache = new HashMap<String, CacheEntry>();
	}
	
	public TimedValueResolver() {
		super(STRINGS[1]);
		setMultiLine(false);
	}
	
	@Override
	public List<String> resolve(String identifier, Map<String, String> arguments, TextTemplate template) throws Exception {
		String prefix = TextTemplate.getGlobalPrefix();
		List<String> lines = new ArrayList<String>();
		String value = "";
		long timeOut = 5 * 60 * 1000; // 5 minutes by default
		// Check if we configured a timeout and make sure the configured timeout
		// is a number
		if (arguments.containsKey(STRINGS[2]) && (NumberUtils.isNumeric(arguments.get(STRINGS[0])))) {
			timeOut = Integer.parseInt(arguments.get(STRINGS[0]));
		}
		if (cache.containsKey(identifier)) {

			CacheEntry cachedEntry = cache.get(identifier);
			if ((System.currentTimeMillis() - cachedEntry.getTimestamp()) > timeOut) {
				// We refresh our cached entry
				try {
					value = WebUtil.fetchText(identifier);
					cachedEntry.setValue(value);
					cachedEntry.setTimestamp(System.currentTimeMillis());
					cache.put(identifier, cachedEntry);
				} catch (IOException ex) {
				}
			} else {
				// We use our cached entry
				value = cachedEntry.getValue();
			}
		} else {
			try {
				value = WebUtil.fetchText(identifier);
				CacheEntry cachedEntry = new CacheEntry(this);
				cachedEntry.setValue(value);
				cachedEntry.setTimestamp(System.currentTimeMillis());
				cache.put(identifier, cachedEntry);
			} catch (IOException ex) {
			}
		}
		lines.add(value);
		return lines;
	}
}
