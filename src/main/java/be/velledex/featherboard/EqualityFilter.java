package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EqualityFilter extends Placeholder {

	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		outer: while (true) {
			int key = 120;
			position++;
			if (position >= encoded.length()) { strings = decoded; break; }
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int savedMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = chunkKey;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int finalLimit = limit;
							switch (currentMode) {
							case 0:
								decoded[index++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[index++] = value;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0005';
								position = -1;
								break;
							}
							key = 31;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = xorKey;
						char original = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
						case 0:
							salt = 123;
							break;
						case 1:
							salt = 71;
							break;
						case 2:
							salt = 38;
							break;
						case 3:
							salt = 108;
							break;
						case 4:
							salt = 61;
							break;
						case 5:
							salt = 7;
							break;
						default:
							salt = 125;
							break;
						}
						out[outIndex] = (char) (original ^ (outKey ^ salt));
						charIndex++;
						if (chunkKey != 0) {
							pending = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						targetIndex = chunkKey;
					}
				}
			}
		}
	}

	/**
	 * Initialise the EqualityFilter
	 */
	public EqualityFilter() {
		super(strings[0]);
		setMultiLine(false);
		setDynamic(false);
	}

	@Override
	public List<String> resolve(final String text, final Map<String, String> arguments,
			final TextTemplate textTemplate) {
		final String globalPrefix = TextTemplate.getGlobalPrefix();
		final List<String> list = new ArrayList<String>();
		String first = "";
		String second = "";
		final boolean hasFirst = arguments.containsKey(strings[1]);
		// A non-null global prefix leaves the result empty
		if (globalPrefix != null) {
			return list;
		}
		if (hasFirst) {
			first = arguments.get(strings[4]);
		}
		if (arguments.containsKey(strings[2])) {
			second = arguments.get(strings[3]);
		}
		if (first.equals(second)) {
			list.add(text);
			return list;
		}
		list.add("");
		return list;
	}
}
