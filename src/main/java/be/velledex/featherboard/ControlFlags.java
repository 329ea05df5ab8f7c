package be.velledex.featherboard;

/**
 * Flag holder, 0 in its normal state
 */
public class ControlFlags {
	private static int mode;

	public static int getMode() {
		return mode;
	}
}
