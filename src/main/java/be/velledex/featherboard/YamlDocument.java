/*
 * Writes the document's text form to a file, and escapes double quotes for use in that text.
 * writeFile turns toString() into bytes with the platform default charset and writes them over the
 * file; an IOException is reported by printing its stack trace and returning false. escape is the
 * package-level entry to escapeQuotes, which replaces every double quote with QUOTE_REPLACEMENT, a
 * constant built once when the class loads.
 */
package be.velledex.featherboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File writer operation
 * 
 */
public class YamlDocument extends Container {
	private int count = 0;
	private static final String QUOTE_REPLACEMENT;

	static {
		// Decode the replacement string
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 92;
				break;
			case 5:
				mask = 100;
				break;
			default:
				mask = 87;
				break;
			}
			chars[index] = (char) (chars[index] ^ (95 ^ mask));
			index++;
		} while (index < chars.length);
		QUOTE_REPLACEMENT = new String(chars).intern();
	}

	/**
	 * Write contents to file
	 * 
	 * @return success
	 */
	public boolean writeFile(File file) {
		boolean flag = Guard.isEnabled();
		FileOutputStream fos = null;
		try {
			// Opening the stream creates the file or truncates it, so the old contents are gone
			// even when the write below fails.
			fos = new FileOutputStream(file);
			if (!flag && !file.exists()) {
				file.createNewFile();
			}
			fos.write(this.toString().getBytes());
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (flag || fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Escape quotes
	 * 
	 * @param src
	 * @return
	 */
	private static String escapeQuotes(String src) {
		return src.replace("\"", QUOTE_REPLACEMENT);
	}

	static String escape(String src) {
		return escapeQuotes(src);
	}
}
