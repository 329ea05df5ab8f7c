package be.velledex.featherboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileHasher {
	private static final String algorithm;

	static {
		// Decode the default algorithm name
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			if (index >= chars.length) break;
			int key;
			switch (index % 7) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 38;
				break;
			case 4:
				key = 17;
				break;
			case 5:
				key = 12;
				break;
			default:
				key = 95;
				break;
			}
			chars[index] = (char) (chars[index] ^ (33 ^ key));
			index++;
		} while (index < chars.length);
		algorithm = new String(chars).intern();
	}

	/**
	 * Get file hash
	 * 
	 * @param file
	 *            Input file
	 * @param algorithm
	 *            Hashing algorithm
	 * @return Hashed value of file
	 */
	public static String digestFileWith(File file, String algorithm) {
		try (InputStream fis = new FileInputStream(file)) {
			byte[] buffer = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance(algorithm);
			int numRead;
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
			StringBuilder hexString = new StringBuilder();

			for (byte aMdbytes : complete.digest()) {
				if ((0xFF & aMdbytes) < 0x10) {
					hexString.append("0").append(
							Integer.toHexString((0xFF & aMdbytes)));
				} else
					hexString.append(Integer.toHexString(0xFF & aMdbytes));
			}

			return hexString.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Get default file hash
	 * 
	 * @param file
	 *            Input file
	 * @return Hash of file with the default algorithm
	 */
	public static String digestFileDefault(File file) {
		return digestFileWith(file, algorithm);
	}
}
