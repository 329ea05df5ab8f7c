package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class SessionGuard {
	private static SessionGuard current = new SessionGuard();

	public static SessionGuard current() {
		return current;
	}
}
