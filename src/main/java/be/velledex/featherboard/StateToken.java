package be.velledex.featherboard;

/**
 * Flag holder, set in its normal state
 */
public class StateToken {
	private static StateToken[] tokens = new StateToken[1];

	public static StateToken[] getTokens() {
		return tokens;
	}

	public static void setTokens(StateToken[] tokens) {
		StateToken.tokens = tokens;
	}
}
