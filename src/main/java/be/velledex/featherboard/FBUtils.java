/*
 * No code in this class assigns the private array, and getGuard returns the field itself.
 */
package be.velledex.featherboard;

/**
 * Flag holder
 */
public class FBUtils {
	private static String[] guard;

	public static String[] getGuard() {
		return guard;
	}
}
