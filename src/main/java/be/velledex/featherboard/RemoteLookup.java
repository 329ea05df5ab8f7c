/*
 * Builds a request URL in buffer from the two ConfigEntry objects of a NamePair, fetches it, and
 * stores the first part of the response as the second entry's name. start calls stop first, so the
 * buffer is rebuilt before each fetch. A static guard array controls whether the first entry's
 * value goes into the URL.
 */
package be.velledex.featherboard;

public class RemoteLookup implements Lifecycle {

	private StringBuilder buffer;
	private NamePair pair;

	public RemoteLookup(NamePair pair) {
		this.pair = pair;
	}

	@Override
	public void start() {
		// stop is what creates buffer; without this call, buffer would still be null on the first
		// start.
		stop();
		String response = UrlFetcher.fetchContent(buffer.toString());
		response = response.replace("", "").replace("", "").replace("", "");
		String[] parts = response.split("");
		ConfigEntry entry = pair.getSecond();
		// Only the first piece of the split response is used, and it overwrites the second entry's
		// name.
		entry.setName(parts[0]);
		// Checks Placeholder's guard, not this class's, and puts a one-element array into this
		// class's guard when Placeholder's is null.
		if (Placeholder.getGuard() == null)
			setGuard(new int[1]);
	}

	@Override
	public void stop() {
		// The guard is read once at the start; when it is null, the value part is left out of the
		// URL entirely.
		int[] guardState = getGuard();
		ConfigEntry entry = pair.getFirst();
		ConfigEntry entry2 = pair.getSecond();
		buffer = new StringBuilder(strings[5]);
		// Spaces in the first entry's name are replaced by strings[1] before it is appended.
		buffer.append(strings[3] + entry.getName().replace(" ", strings[1]));
		// The value part is only added while the guard is set
		if (guardState != null) {
			// An empty value appends strings[2] instead of strings[0] plus the value.
			if (!entry.getValue().equals(""))
				buffer.append(strings[0] + entry.getValue());
			else
				buffer.append(strings[2]);
		}
		// The second entry's value is always appended last, whatever the guard holds.
		buffer.append(strings[4] + entry2.getValue());
	}

	private static final String[] strings;

	// Decodes the string table: length-prefixed segments, each char xored with a key and a position mask
	static {
		String str[] = new String[6];
		int strCount = 0;
		String data = "";
		int size = "".length();
		char index = '\004';
		int dataCount = -1;
		// The guard is set to a four-element array before the table is built, so it is non-null
		// from the moment the class loads.
		setGuard(new int[4]);
		outer: for (;;) {
			int key = 61;
			dataCount++;
			if (dataCount >= data.length()) { strings = str; break; }
			String strTmp = data.substring(dataCount, dataCount + index);
			boolean secondPart = false;
			for (;;) {
				char[] ch = strTmp.toCharArray();
				int k = 0;
				do {
					int mask;
					switch (k % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 81;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 6;
						break;
					}
					// Same scheme as the other tables: key 61 for the first string and 64 for the
					// second, each XORed with a mask that cycles through seven values by position,
					// with chunks of 4 chars or of a length read from the data.
					ch[k] = (char) (ch[k] ^ (key ^ mask));
					k++;
				} while (k < ch.length);
				str[(strCount++)] = new String(ch).intern();
				dataCount += index;
				if (secondPart) {
					if (dataCount >= size) {
						strings = str;
						break outer;
					}
					index = data.charAt(dataCount);
				} else {
					if (dataCount < size) {
						index = data.charAt(dataCount);
						continue outer;
					}
					data = "";
					size = "".length();
					index = '\004';
					dataCount = -1;
				}
				key = 64;
				dataCount++;
				strTmp = data.substring(dataCount, dataCount + index);
				secondPart = true;
			}
		}
	}
	/**
	 * Shared static state: stop reads it, and setGuard replaces it from this class, from start, or
	 * from any caller.
	 */
	private static int[] guard;

	public static void setGuard(int[] paramArrayOfInt) {
		guard = paramArrayOfInt;
	}

	public static int[] getGuard() {
		return guard;
	}
}
