package be.velledex.featherboard;

import java.util.concurrent.Callable;

/**
 * Callable task returning JSON structure
 * 
 */
public class CallableTask extends CustomChart {

	/**
	 * Contains the callable
	 */
	private final Callable<String> callable;
	/**
	 * Key of the result
	 */
	private final static String pattern;

	/**
	 * Create new callable task
	 * 
	 * @param name
	 *            Name of task
	 * @param callable
	 *            Callable task
	 */
	public CallableTask(String name, Callable<String> callable) throws Exception {
		super(name);
		this.callable = callable;
	}

	@Override
	protected JsonData compute() throws Exception {
		String[] strings = getCachedStrings();
		String result = callable.call();
		if ((strings != null || result != null) && !result.isEmpty()) {
			JsonData data = new JsonWriter().putString(pattern, result)
					.build();
			if (strings != null) {
				Placeholder.check(new Placeholder[2]);
			}
			return data;
		}
		return null;
	}

	static {
		// Decode the key string
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 64;
				break;
			case 4:
				mask = 94;
				break;
			case 5:
				mask = 115;
				break;
			default:
				mask = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ (35 ^ mask));
			index++;
		} while (index < chars.length);
		pattern = new String(chars).intern();
	}
}
