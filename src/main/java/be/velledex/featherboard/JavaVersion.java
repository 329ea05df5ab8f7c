package be.velledex.featherboard;

public class JavaVersion {
	public static int getMajorVersion() {
		boolean flag = Guard.isEnabled();
		String version = getVersionString();
		int startsWith = version.startsWith(keys[0]) ? 1 : 0;
		if (!flag) {
			return startsWith;
		}
		if (startsWith != 0) {
			version = version.substring(2, 3);
		} else {
			int index = version.indexOf("");
			if (index != -1) {
				version = version.substring(0, index);
			}
		}
		return Integer.parseInt(version);
	}

	public static String getVersionString() {
		return System.getProperty(keys[1]);
	}

	private static final String[] keys;

	static {
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0002';
		int position = -1;
		// Each encoded key is prefixed by its length
		while (true) {
			position++;
			if (position >= packed.length()) break;
			char[] chars = packed.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 16;
						break;
				}
				chars[index] = (char) (chars[index] ^ (37 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		keys = strings;
	}
}
