package be.velledex.featherboard;

public class TextBlock extends Container {
	private String text = "";

	public TextBlock(String text) {
		setText(text);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		boolean guarded = Guard.isActive();
		String result = getText() + "" + System.getProperty(strings[2]);
		for (Guard child : getChildren()) {
			String childText = child.toString();
			if (guarded) {
				return childText;
			}
			for (String line : childText.split(System.getProperty(strings[1]))) {
				result += strings[0] + line + System.getProperty(strings[1]);
			}
		}
		return result;
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0002';
		int offset = -1;
		outer: while (true) {
			offset++;
			if (offset >= encoded.length()) { strings = decoded; break; }
			char[] chars = encoded.substring(offset, offset + chunk).toCharArray();
			int charCount = chars.length;
			int pos = 0;
			int limit = charCount;
			char[] buffer = chars;
			int key = 4;
			int phase;
			if (charCount <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int keyValue = key;
					char[] target = buffer;
					int index = pos;
					while (true) {
						char[] out = target;
						int slot = index;
						int xor = keyValue;
						char ch = target[index];
						int salt;
						switch (pos % 7) {
						case 0:
							salt = 34;
							break;
						case 1:
							salt = 29;
							break;
						case 2:
							salt = 109;
							break;
						case 3:
							salt = 109;
							break;
						case 4:
							salt = 61;
							break;
						case 5:
							salt = 23;
							break;
						default:
							salt = 36;
							break;
						}
						out[slot] = (char) (ch ^ (xor ^ salt));
						pos++;
						if (key != 0) {
							break;
						}
						keyValue = key;
						target = buffer;
						index = key;
					}
					phase = 1;
					continue;
				}
				int remaining = limit;
				char[] source = buffer;
				int keyCopy = key;
				limit = remaining;
				if (remaining <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					decoded[count++] = value;
					if ((offset += chunk) < length) {
						chunk = encoded.charAt(offset);
						break;
					}
					strings = decoded;
					break outer;
				}
				phase = 0;
			}
		}
	}
}
