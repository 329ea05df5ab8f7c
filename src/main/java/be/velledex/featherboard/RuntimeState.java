package be.velledex.featherboard;

/**
 * Flag holder, null in its normal state
 */
public class RuntimeState {
	private static String state;

	public static String get() {
		return state;
	}
}
