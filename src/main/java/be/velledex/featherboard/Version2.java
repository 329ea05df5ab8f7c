/*
 * Parses version strings into short major, minor and patch values with pre-release and development
 * flags, and orders them. Parsing splits on a separator built in the static initializer. A static
 * checked flag, read by the constructor, toString and compareTo, decides how strictly parts are
 * read and compared, and the constructor may flip it.
 */
package be.velledex.featherboard;

/**
 * Represents a version
 */
public class Version2 implements Comparable<Version2> {

	private short major;
	private short minor;
	private short patch;

	private boolean preRelease;
	private boolean development;

	/**
	 * One flag for all instances; the static block sets it true.
	 */
	private static boolean checked;
	private static final String separator;

	static {
		if (!Version2.isChecked()) {
			Version2.setChecked(true);
		}
		// Decode the separator used to split version strings
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int key;
			switch (index % 7) {
			case 0:
				key = 51;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 53;
				break;
			case 4:
				key = 122;
				break;
			case 5:
				key = 41;
				break;
			default:
				key = 24;
				break;
			}
			// Each char is XORed with 73 combined with a key picked by index modulo 7.
			chars[index] = (char) (chars[index] ^ (73 ^ key));
			index++;
		} while (index < chars.length);
		// Passed to String.split, so it is read as a regex.
		separator = new String(chars).intern();
	}

	/**
	 * Version
	 */
	public Version2() {
	}

	public Version2(String s) {
		boolean check = Version2.isChecked();
		String[] version = s.split(separator);
		int length = version.length;
		int expectedLength = 2;
		if (check) {
			if (length >= 2) {
				if (NumberUtils.isInteger(version[0])) {
					// Cast to short wraps large values: 40000 becomes -25536.
					major = (short) Integer.parseInt(version[0]);
				}

				// A major of 0, including an unparsable first part, marks pre-release.
				if (major == 0) {
					preRelease = true;
				}

				if (NumberUtils.isInteger(version[1])) {
					minor = (short) Integer.parseInt(version[1]);
				}
				patch = 0;
			}
			length = version.length;
			// Patch is read only when the part count equals this, 3 when checked.
			expectedLength = 3;
		}

		if (length == expectedLength) {
			boolean hasSuffix = version[2].contains("");
			boolean numeric = hasSuffix;
			if (check) {
				if (hasSuffix) {
					development = true;
				}
				numeric = NumberUtils.isInteger(version[2].replace("", ""));
			}
			if (numeric) {
				patch = (short) Integer.parseInt(version[2].replace("", ""));
			}
		}

		if (Placeholder.getInstance() == null) {
			// Flipping the static flag changes parsing and comparing for every later instance.
			Version2.setChecked(!check);
		}
	}

	public boolean isDevelopment() {
		return development;
	}

	public boolean isPreRelease() {
		return preRelease;
	}

	public short getMajor() {
		return major;
	}

	public short getMinor() {
		return minor;
	}

	public short getPatch() {
		return patch;
	}

	/**
	 * Compare this version to another version
	 * 
	 * @param version
	 *            Version
	 * @return Version comparison : 0 equals , -1 smaller, 1 newer
	 */
	public int compareVersion(Version2 version) {
		return compareTo(version);
	}

	/**
	 * Formats the version as major.minor.patch
	 */
	public String toString() {
		boolean check = Version2.isChecked();
		String versionString = major + "." + minor + "." + patch;
		if (this.isDevelopment()) {
			versionString += "";
		}
		if (!check) {
			Placeholder.register(new Placeholder[5]);
		}
		return versionString;
	}

	@Override
	public int compareTo(Version2 o) {
		// Unchecked mode compares major only: equal gives 0, otherwise 1 if the other is
		// development, else 0.
		boolean any = Version2.isUnchecked();
		if (any) {
			if (o.getMajor() == getMajor()) {
				return 0;
			}
			return o.isDevelopment() ? 1 : 0;
		}
		// Returns 1 when the argument is newer: this 1.4.0 against 1.5.0 gives 1.
		if (o.getMajor() > getMajor()) {
			return 1;
		}
		if (o.getMajor() < getMajor()) {
			return -1;
		}
		if (o.getMinor() > getMinor()) {
			return 1;
		}
		if (o.getMinor() < getMinor()) {
			return -1;
		}
		if (o.getPatch() > getPatch()) {
			return 1;
		}
		if (o.getPatch() < getPatch()) {
			return -1;
		}
		if (o.isDevelopment() == isDevelopment()) {
			return 0;
		}
		// Same numbers with differing development flags: a non-development argument counts as
		// newer.
		return !o.isDevelopment() ? 1 : -1;
	}

	public static void setChecked(boolean checked) {
		Version2.checked = checked;
	}

	public static boolean isChecked() {
		return checked;
	}

	public static boolean isUnchecked() {
		return !isChecked();
	}
}
