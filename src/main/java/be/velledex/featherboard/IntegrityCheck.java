package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class IntegrityCheck {
	private static Object result = new Object();

	public static Object getResult() {
		return result;
	}
}
