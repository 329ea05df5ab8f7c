package be.velledex.featherboard;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class PluginLoader {
	private static final String[] strings;
	static {
		// Encrypted string table: chunks prefixed by their length, each XOR-decoded
		String[] decoded = new String[14];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstLengths = { '\u0006', '&' };
		int[] seeds = { 118, 9 };
		int[] keys = { 105, 107, 8, 114, 58, 120, 65 };
		for (int b = 0; b < blobs.length; b++) {
			String blob = blobs[b];
			int length = firstLengths[b];
			int pos = 0;
			while (true) {
				if (pos >= blob.length()) break;
				char[] chars = blob.substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (seeds[b] ^ keys[j % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= blob.length()) {
					break;
				}
				length = blob.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	private static final Method addUrlMethod;

	static {
		Method method = null;
		try {
			method = URLClassLoader.class.getDeclaredMethod(str(0), URL.class);
			method.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		addUrlMethod = method;
	}

	/**
	 * Install plugin dependency
	 * 
	 * @param dependency
	 *            Dependency to install
	 * @throws Exception
	 *             On exception
	 */
	public static boolean installFor(Dependency dependency) throws Exception {
		Dependency.getGuardTokens();
		boolean installed = PluginLoader.installJar(dependency.getDownloadLink(), dependency.getName(),
				dependency.getChecksum(), dependency.getVersion());
		if (GuardToken.getTokens() == null) {
			Dependency.setGuardTokens(new GuardToken[5]);
		}
		return installed;
	}

	/**
	 * Installs the plugin jar
	 */
	public static boolean installJar(String downloadLink, String pluginName, String checkSum, String version)
			throws Exception {
		GuardToken[] tokens = Dependency.getGuardTokens();
		String path = str(11) + version + str(4);
		boolean installed = (new File(path)).exists();
		if (tokens != null) {
			return installed;
		}
		if (!installed) {
			// Install
			Log.info(str(10) + pluginName + str(5));
			Log.info(str(8) + checkSum);
			try {
				WebUtil.downloadFile(downloadLink, path);
			} catch (IOException e) {
				installed = false;
				Log.error(str(9));
				e.printStackTrace();
				return installed;
			}
		}
		Log.info(str(7) + pluginName + str(13));
		try {
			PluginLoader.addToClassPath(new URL(str(6) + path + str(1)));
			// Try to load the library
			Log.info(pluginName + str(2));
			installed = true;
		} catch (Exception e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	public static void addToClassPath(URL u) throws Exception {
		GuardToken[] tokens = Dependency.getGuardTokens();
		ClassLoader sysloader = Marker.class.getClassLoader();
		if (tokens == null) {
			if (sysloader instanceof URLClassLoader) {
				try {
					addUrlMethod.invoke(sysloader, u);
				} catch (IllegalAccessException | InvocationTargetException ex) {
					throw new RuntimeException(str(12), ex);
				}
			} else {
				// Basic error handling
				throw new RuntimeException(str(3) + sysloader.getClass());
			}
		}
		if (tokens != null) {
			GuardToken.setTokens(new GuardToken[5]);
		}
	}

	private static String str(int i) {
		return strings[i];
	}
}
