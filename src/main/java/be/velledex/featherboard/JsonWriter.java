package be.velledex.featherboard;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Simple JSON writer. Supports Strings, Int's, child JSON nodes and arrays of
 * child JSON nodes.
 */
public class JsonWriter {

	private StringBuilder builder = new StringBuilder();

	private boolean hasFields = false;

	private static boolean disabled;

	// Messages and escape sequences, stored encoded and decoded on class load
	private static final String[] strings;

	static {
		String[] decoded = new String[11];
		setDisabled(false);
		int count = decode("", '\u001b', 104, decoded, 0);
		decode("", '\u0019', 106, decoded, count);
		strings = decoded;
	}

	/**
	 * Instantiates a new JSON writer.
	 */
	public JsonWriter() {
		builder.append("");
	}

	/**
	 * Put a String value into the JSON.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the JSON writer for chaining
	 */
	public JsonWriter putString(String key, String value) {
		if (!isEnabled()) {
			return this;
		}
		if (value == null) {
			throw new IllegalArgumentException(strings[0]);
		}

		appendField(key, "" + escape(value) + "");
		return this;
	}

	/**
	 * Put a int value into the JSON.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the JSON writer for chaining
	 */
	public JsonWriter putInt(String key, int value) {
		appendField(key, String.valueOf(value));
		return this;
	}

	/**
	 * Put a JSON object into the JSON. Watch out for recursive references and
	 * avoid placing this JSON object as child of itself, or this will lead to
	 * an infinite recursion.
	 *
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return the JSON writer for chaining
	 */
	public JsonWriter putObject(String key, JsonData value) {
		if (isDisabled()) {
			return this;
		}
		if (value == null) {
			throw new IllegalArgumentException(strings[8]);
		}

		appendField(key, value.toString());
		return this;
	}

	/**
	 * Put a array of JSON objects into the JSON. Watch out for recursive references and
	 * avoid placing this JSON object as child of itself, or this will lead to
	 * an infinite recursion.
	 *
	 * @param key     the key
	 * @param values the values
	 * @return the JSON writer for chaining
	 */
	public JsonWriter putArray(String key, JsonData[] values) {
		boolean enabled = isEnabled();
		// While disabled the array itself is passed on, unchecked and unjoined
		Object joined = values;
		if (enabled) {
			if (values == null) {
				throw new IllegalArgumentException(strings[3]);
			}

			joined = Arrays.stream(values)
				.map(JsonData::toString)
				.collect(Collectors.joining());
		}

		appendField(key, "" + (String) joined + "");
		if (!enabled) {
			Placeholder.processAll(new Placeholder[4]);
		}
		return this;
	}

	/**
	 * Append a field to the JSON.
	 *
	 * @param key
	 *            the key of the field
	 * @param escapedValue
	 *            the escaped value of the field
	 */
	private void appendField(String key, String escapedValue) {
		boolean enabled = isEnabled();
		if (builder == null) {
			throw new IllegalStateException(strings[4]);
		}
		if (key == null) {
			throw new IllegalArgumentException(strings[9]);
		}
		if (enabled) {
			if (hasFields) {
				builder.append("");
			}
			builder.append("").append(escape(key)).append(strings[10]).append(escapedValue);
		}
		hasFields = true;
	}

	/**
	 * Creates a JSON object from this object.
	 *
	 * @return the built JSON object
	 */
	public JsonData build() {
		boolean enabled = isEnabled();
		if (builder == null) {
			throw new IllegalStateException(strings[6]);
		}
		JsonData object = new JsonData(builder.append("").toString());
		builder = null;
		if (Placeholder.getInstance() == null) {
			setDisabled(!enabled);
		}
		return object;
	}

	/**
	 * Escapes a string to use it in a JSON key-value pair.
	 *
	 * @param value
	 *            the value to escape
	 * @return the escaped value
	 */
	private static String escape(String value) {
		final boolean disabled = isDisabled();
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			if (disabled) {
				return value;
			}
			final char c = value.charAt(i);
			if (c == '"') {
				builder.append(strings[1]);
			} else if (c == '\\') {
				builder.append(strings[7]);
			} else if (c <= '\u000F') {
				builder.append(strings[2]).append(Integer.toHexString(c));
			} else if (c <= '\u001F') {
				builder.append(strings[5]).append(Integer.toHexString(c));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * Quote.
	 *
	 * @param v
	 *            the v
	 * @return the string
	 */
	private static String quote(final String v) {

		return "" + escape(v) + "";
	}

	public static void setDisabled(boolean value) {
		disabled = value;
	}

	public static boolean isDisabled() {
		return disabled;
	}

	public static boolean isEnabled() {
		return !disabled;
	}

	/**
	 * Decodes length-prefixed strings whose characters are masked with the key
	 * and their position.
	 *
	 * @return the index after the last decoded string
	 */
	private static int decode(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			if (position >= data.length()) return index;
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position);
			position++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
			case 0:
				return 105;
			case 1:
				return 101;
			case 2:
				return 30;
			case 3:
				return 11;
			case 4:
				return 72;
			case 5:
				return 67;
			default:
				return 2;
		}
	}

}
