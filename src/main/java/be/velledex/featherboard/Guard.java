/*
 * Holds one shared enabled flag and a per-instance parent link; isActive reports the inverse of
 * the flag.
 */
package be.velledex.featherboard;

public class Guard {
	private Guard parent = null;
	private static boolean enabled = false;

	static {
		// The flag starts false, so loading the class sets it true.
		if (Guard.isActive())
			setEnabled(true);
	}

	public void setParent(Guard parent) {
		this.parent = parent;
	}

	public static void setEnabled(boolean enabled) {
		Guard.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isActive() {
		return !(isEnabled());
	}
}
