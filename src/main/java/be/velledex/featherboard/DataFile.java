package be.velledex.featherboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Data file creation & handling class with config and automatic backups
 */
public class DataFile {
	private Plugin plugin = null;
	private String fileName = "";
	private String folderName = "";
	private String directory = "";
	private String prefix = "";
	private boolean create = false;
	private int priority = -1;
	private YamlDocument target = null;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(strings[6]);
	private YamlConfiguration config;
	private File file;
	private boolean loaded = false;
	private static final String[] strings;

	/**
	 * Create new DataFile
	 * 
	 * @param plugin
	 *            Plugin for the file
	 * @param prefix
	 *            Directory of the file
	 * @param fileName
	 *            Name of the file
	 */
	public DataFile(Plugin plugin, String prefix, String fileName) {
		this(plugin, prefix, fileName, false);
	}

	/**
	 * Create new DataFile
	 * 
	 * @param plugin
	 *            Plugin for the file
	 * @param prefix
	 *            Directory of the file
	 * @param fileName
	 *            Name of the file
	 * @param create
	 *            When true, no empty file is created if no default
	 *            resource exists
	 */
	public DataFile(Plugin plugin, String prefix, String fileName,
			boolean create) {
		this(plugin, prefix, fileName, create, 0);
	}

	/**
	 * Create new DataFile
	 * 
	 * @param plugin
	 *            Plugin for the file
	 * @param prefix
	 *            Directory of the file
	 * @param fileName
	 *            Name of the file
	 * @param create
	 *            When true, no empty file is created if no default
	 *            resource exists
	 * @param priority
	 *            Archive old file if priority is updated
	 */
	public DataFile(Plugin plugin, String prefix, String fileName,
			boolean create, int priority) {
		this(plugin, prefix, fileName, create, priority, 0);
	}

	/**
	 * Create new DataFile
	 * 
	 * @param plugin
	 *            Plugin for the file
	 * @param prefix
	 *            Directory of the file
	 * @param fileName
	 *            Name of the file
	 * @param create
	 *            When true, no empty file is created if no default
	 *            resource exists
	 * @param priority
	 *            Archive old file if priority is updated
	 * @param loadRecursions
	 *            Error messages are only logged when this is below 1
	 */
	public DataFile(Plugin plugin, String prefix, String fileName,
			boolean create, int priority, int loadRecursions) {
		this.plugin = plugin;
		this.directory = prefix;
		this.fileName = fileName;
		this.create = create;
		setPriority(priority);

		load(loadRecursions);
		if (priority != -1 && loaded) {
			if (getConfig().getInt(strings[11]) < priority) {
				archiveFile();
			}
		}
	}

	/**
	 * Get file's YAML configuration
	 * 
	 * @return Configuration
	 */
	public YamlConfiguration getConfig() {
		if (!loaded) {
			reload();
		}
		return config;
	}

	/**
	 * Get File
	 * 
	 * @return File
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Reload configuration
	 */
	public void reload() {
		load(0);
	}

	/**
	 * Load file
	 * 
	 * @param recursions
	 *            Error messages are only logged when this is below 1
	 */
	public void load(int recursions) {
		if (plugin != null) {
			this.file = new File(plugin.getDataFolder() + "" + directory,
					fileName + strings[10]);
		} else {
			this.file = new File(strings[2] + folderName + "" + directory,
					fileName + strings[9]);
		}
		if (this.file.exists()) {
			try {
				this.config = YamlConfiguration
						.loadConfiguration(new InputStreamReader(
								new FileInputStream(file),
								StandardCharsets.UTF_8));
			} catch (FileNotFoundException ex) {
				if (recursions < 1) {
					Log.error(strings[3] + fileName
							+ strings[12]);
				}
			}
			this.loaded = true;
			return;
		}
		try {
			InputStream is = null;
			if (plugin != null) {
				new File(plugin.getDataFolder() + "" + directory)
						.mkdirs();
				is = this.plugin.getClass().getResourceAsStream(
						"" + directory
								+ (directory == "" ? "" : "")
								+ fileName
								+ strings[9]);
			} else {
				new File(strings[4] + folderName
						+ "" + directory).mkdirs();
			}
			if (is != null) {
				Log.info(strings[14]
						+ file
						+ strings[7]);
				copyStream(is, file);
			} else {
				if (this.create) {
					return;
				}
				Log.info(strings[13] + file
						+ strings[16]);
				file.createNewFile();

				if (getTarget() != null) {
					Log.info(strings[0] + file + strings[1]);
					getTarget().writeFile(getFile());
				}
			}
			this.config = YamlConfiguration
					.loadConfiguration(new InputStreamReader(
							new FileInputStream(file),
							StandardCharsets.UTF_8));
			this.loaded = true;
			if (is == null) {
				return;
			}
			is.close();
		} catch (Exception ex) {
			if (recursions < 1) {
				Log.error(strings[15] + file + "");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Archive file
	 */
	public void archiveFile() {
		Log.warning(strings[8] + getFile().getName() + "");
		String folder = (plugin == null ? strings[5] : plugin.getDataFolder())
				+ "" + directory;
		file.renameTo(new File(folder, file.getName().replace(strings[9], "")
				+ "" + dateFormat.format(new Date()) + strings[9]));
		this.file = null;
		reload();
	}

	/**
	 * Copy stream to output file
	 * 
	 * @param in
	 *            Input stream
	 * @param outFile
	 *            Output file
	 * @throws Exception
	 */
	private static void copyStream(InputStream in, File outFile)
			throws Exception {
		FileOutputStream out = new FileOutputStream(outFile);
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Set config priority
	 * 
	 * @param priority
	 *            Config priority
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Get config writer
	 * 
	 * @return Writer
	 */
	public YamlDocument getTarget() {
		return target;
	}

	// Decodes the string table from two encoded blocks, each with its own key
	static {
		String[] decoded = new String[17];
		int decodedIndex = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0019';
		int key = 100;
		boolean lastBlock = false;
		int position = -1;

		while (true) {
			position++;
			if (position >= encoded.length()) break;
			char[] chars = encoded.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 26;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[decodedIndex++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0014';
			position = -1;
			key = 16;
			lastBlock = true;
		}

		strings = decoded;
	}
}
