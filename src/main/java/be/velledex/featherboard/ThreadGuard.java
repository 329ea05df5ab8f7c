package be.velledex.featherboard;

/**
 * Flag holder, null in its normal state
 */
public class ThreadGuard {
	private static GuardToken[] guardTokens;

	public static GuardToken[] getGuardTokens() {
		return guardTokens;
	}
}
