package be.velledex.featherboard;

/**
 * Build constants
 */
public class Constants {
	/** The buyer's user id, left in its unfilled form as in the premium check URL */
	public static final String ID = "USER_ID";
}
