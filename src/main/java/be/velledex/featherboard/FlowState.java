package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class FlowState {
	private static Object state = new Object();

	public static Object get() {
		return state;
	}
}
