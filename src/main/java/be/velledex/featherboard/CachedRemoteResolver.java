package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolver that caches resolved values
 */
public class CachedRemoteResolver extends Placeholder {

	private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();
	private long lastFetchTime = -1;
	private static final String[] STRINGS;

	static {
		// Decode the string table, stored in two packed parts
		String[] strings = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int xorKey = 71;
		boolean secondPart = false;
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
					key = 44;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 119;
					break;
				case 4:
					key = 109;
					break;
				case 5:
					key = 66;
					break;
				default:
					key = 80;
					break;
				}
				chars[i] = (char) (chars[i] ^ (xorKey ^ key));
			} while (++i < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = packed.length();
				chunkLength = '\u0004';
				xorKey = 102;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}

	public CachedRemoteResolver() {
		super(STRINGS[3]);
		setIdentifier(STRINGS[5]);
		setMultiLine(false);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(String identifier, Map<String, String> arguments, TextTemplate template) throws Exception {
		List<String> list = new ArrayList<String>();
		String prefix = TextTemplate.getGlobalPrefix();
		// Get arguments
		String keyName = STRINGS[6];
		String keyValue = STRINGS[8];

		if (arguments.containsKey(STRINGS[7]))
			keyName = arguments.get(STRINGS[1]);
		if (arguments.containsKey(STRINGS[4])) 
			keyValue = arguments.get(STRINGS[0]);

		if (keyName.equalsIgnoreCase(keyValue)) {
			list.add(identifier);
			return list;
		}
		boolean isKeyCached = cache.containsKey(identifier + keyName + keyValue);
		String response;
		if (isKeyCached) {
			// Use cached value
			response = cache.get(identifier + keyName + keyValue);
		} else {
			try {
				if (lastFetchTime != -1) {
					// An error has occurred previously, retry after 12 hours
					if (lastFetchTime + (12 * (60 * 60 * 1000)) < System.currentTimeMillis()) {
						lastFetchTime = -1; // Reset
					} else {
						list.add(identifier);
						return list;
					}
				}
				// It is uncached, so we have to fetch the info
				// This info will be cached for future use
				response = KeyedService.getInstance().resolve(identifier, keyName, keyValue);
				cache.put(identifier + keyName + keyValue, response);
			} catch (Exception ex) {
				Log.warning(STRINGS[2]);
				lastFetchTime = System.currentTimeMillis();
				response = identifier;
			}
		}
		list.add(response);
		return list;
	}	
}
