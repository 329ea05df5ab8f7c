package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class GuardFlags {
	private static String[] flags = new String[1];

	public static String[] getFlags() {
		return flags;
	}
}
