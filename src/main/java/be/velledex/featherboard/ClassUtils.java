package be.velledex.featherboard;

/**
 * Class helpers
 */
public class ClassUtils {
	/**
	 * Get the name a class has in this build
	 * 
	 * @param type
	 *            Class
	 * @return Fully qualified name
	 */
	public static String getClassName(Class<?> type) {
		return type.getName();
	}

	/**
	 * Load the extra placeholders. Which ones the code does not tell, so none
	 * are loaded.
	 */
	public static void loadPlaceholders() {
	}
}
