// Plain stand-in for the updater library (not served by a registry here): a dotted version number.
package be.velledex.mvdwupdater;

public class Version {
	private final int[] parts;

	public Version(String version) {
		String[] split = version.trim().split("[^0-9]+");
		int start = split.length > 0 && split[0].isEmpty() ? 1 : 0;
		parts = new int[Math.max(split.length - start, 1)];
		for (int i = start; i < split.length; i++)
			parts[i - start] = Integer.parseInt(split[i]);
	}

	public int getMajor() {
		return parts[0];
	}

	/**
	 * Compare with another version
	 *
	 * @return 1 when the other version is newer, -1 when it is older, 0 when equal
	 */
	public int compare(Version other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b)
				return a < b ? 1 : -1;
		}
		return 0;
	}
}
