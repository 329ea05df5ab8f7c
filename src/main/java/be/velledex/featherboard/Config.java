package be.velledex.featherboard;

/**
 * Flag holder: the values that keep the module commands and tasks on their
 * normal path
 */
public class Config {

	public static boolean isFlagSet() {
		return false;
	}

	public static boolean isActive() {
		return true;
	}

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isLimited() {
		return false;
	}
}
