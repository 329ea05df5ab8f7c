package be.velledex.featherboard;

/**
 * Holds the SQL credentials.
 *
 */
public class DatabaseSettings {
	/**
	 * The password.
	 */
	public static String password = "";

	/**
	 * The user name.
	 */
	public static String user = "";
}
