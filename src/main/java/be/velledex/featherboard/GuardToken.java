package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class GuardToken {
	private static GuardToken[] tokens = new GuardToken[5];

	public static GuardToken[] getTokens() {
		return tokens;
	}

	public static void setTokens(GuardToken[] tokens) {
		GuardToken.tokens = tokens;
	}
}
