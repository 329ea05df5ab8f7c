package be.velledex.featherboard;

/**
 * Flag holder, null in its normal state
 */
public class FlowGuard {
	private static String[] guard;

	public static String[] getGuard() {
		return guard;
	}
}
