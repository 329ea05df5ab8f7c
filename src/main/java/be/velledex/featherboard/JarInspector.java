/*
 * Static helpers for archives and bundled resources. countZipEntries counts a zip file's entries
 * by reading them in sequence, and extractResource copies a classpath resource to a file path made
 * from a directory prefix and the resource path. A static initializer fills a two-slot string
 * table, used only for extractResource's missing-resource message, and then sets initialized to 1.
 */
package be.velledex.featherboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class JarInspector {
	
	public static int initialized;
	private static final String[] strings;

	// Decodes the packed message strings, chunk by chunk
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk is 16 characters long, and each later chunk's length is read from the
		// character just after the previous chunk.
		char chunkLength = '\u0010';
		int offset = -1;
		while (true) {
			offset++;
			if (offset >= packed.length()) break;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 17;
					break;
				case 4:
					key = 19;
					break;
				case 5:
					key = 67;
					break;
				default:
					key = 21;
					break;
				}
				chars[index] = (char) (chars[index] ^ (2 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
		initialized = 1;
	}

	public static int countZipEntries(File file)
	{
		InputStream input = null;
	    ZipInputStream zis = null;
	    try
	    {
	    	input = new FileInputStream(file);
	    	zis = new ZipInputStream(input);
	    	int count = 0;

	    	// getNextEntry returns null once the last entry has been read, so an archive with no
	    	// entries gives 0.
	    	while (zis.getNextEntry() != null) {
	    		count++;
	    	}
	    	return count;
	    }
	    catch (Exception ex)
	    {
	      // Exceptions are passed on unchecked; only errors yield 0
	      throw JarInspector.<RuntimeException>rethrow(ex);
	    }
	    catch (Throwable ex)
	    {
	      return 0;
	    }
	    finally {
	      // Each close has its own try, so a failure closing the file stream still lets the zip
	      // stream be closed.
	      try {
	        if (input != null) {
	          input.close();
	        }
	      }
	      catch (Exception ignored) {}
	      try {
	        if (zis != null)
	          zis.close();
	      }
	      catch (Exception ignored)
	      {
	      }
	    }
	}
	public static String extractResource(String source, String location) throws Exception {
		InputStream inputStream = null;
		boolean flag = ReflectionUtil.getFlag();
		OutputStream outputStream = null;
		boolean stoppedEarly = false;
		try {
			inputStream = JarInspector.class.getResourceAsStream(source);
				if (inputStream == null) {
					throw new Exception(strings[1] + source + strings[0]);
				}

				byte[] buf = new byte[4096];
				// The target path is a plain concatenation, so location needs its own trailing
				// separator when source has no leading one; for example, location "out" and source
				// "/a.yml" write "out/a.yml".
				outputStream = new java.io.FileOutputStream(location + source);
				int len;
				while ((len = inputStream.read(buf)) > 0) {
					outputStream.write(buf, 0, len);
					// With the flag set, copying stops after the first chunk and the input stays open
					if (flag) {
						stoppedEarly = true;
						break;
					}
				}
			}
			finally {
				// With the flag set, the streams are closed without null checks
				if (!stoppedEarly && (flag || inputStream != null)) {
					inputStream.close();
				}
				if (flag || outputStream != null) {
					outputStream.close();
				}

			}
		
		return location + source;
	}

	/**
	 * T is inferred as RuntimeException at the call site and the cast is erased, so the original
	 * throwable, checked or not, is thrown unchanged. The return type lets callers write throw
	 * rethrow(ex), so the compiler treats that branch as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
