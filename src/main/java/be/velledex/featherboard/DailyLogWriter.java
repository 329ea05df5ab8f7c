package be.velledex.featherboard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Writes lines to a log file whose name contains the current date
 */
public class DailyLogWriter {
	/** Reference to the plugin */
	private Plugin plugin = null;
	/**
	 * The log name, it also uses the date when writing the file
	 */
	private String fileBaseName = "";
	/**
	 * The folder for all the logs to reside
	 */
	private String folderName = strings[5];
	/**
	 * Pending lines to write
	 */
	private List<String> pendingLines = new ArrayList<String>();
	/**
	 * Is the log busy writing?
	 */
	private boolean writing = false;
	/**
	 * The date format
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			strings[1]);
	private File file;

	/**
	 * Constructs a new writer and prepares the log file
	 * 
	 * @param plugin
	 *            The Javaplugin
	 * @param fileBaseName
	 *            The base name of the log file
	 */
	public DailyLogWriter(Plugin plugin, String fileBaseName) {
		this.plugin = plugin;
		this.fileBaseName = fileBaseName + "" + dateFormat.format(new Date());
		prepareFile();
	}

	/**
	 * Reads a file
	 */
	public String readFile() {
		try {
			FileInputStream fis = new FileInputStream(file);

			byte[] data = new byte[(int) file.length()];
			fis.read(data);
			fis.close();
			return new String(data, strings[3]);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes a line to the log
	 * 
	 * @param line
	 *            The line to write
	 */
	public void write(String line) {
		if (!isWriting()) {
			plugin.getServer()
					.getScheduler()
					.runTaskAsynchronously(plugin, new LogLineWriter(this, line));
			if (pendingLines.size() > 0) {
				flushPending();
			}
		} else {
			pendingLines.add(line);
		}
	}

	public void flushPending() {
		ArrayList<String> toWrite = new ArrayList<String>(pendingLines);
		pendingLines = new ArrayList<String>();
		plugin.getServer()
				.getScheduler()
				.runTaskAsynchronously(plugin, new FileLogTask(this, toWrite));
	}

	/**
	 * Prepare the log file
	 */
	public void prepareFile() {
		boolean enabled = Guard.isEnabled();

		file = new File(plugin.getDataFolder() + "" + folderName, fileBaseName
				+ strings[4]);
		if (!enabled || file.exists()) {
			return;
		}
		try {
			new File(plugin.getDataFolder() + "" + folderName).mkdirs();

			Log.info(
					strings[0] + file + strings[2]
			);
			file.createNewFile();
		} catch (Exception e) {

		}
	}

	public boolean isWriting() {
		return writing;
	}

	public void setWriting(boolean writing) {
		this.writing = writing;
	}

	static File getFile(DailyLogWriter logging) {
		return logging.file;
	}

	private static final String[] strings;
	// Decodes the XOR-encoded string table, read from two length-prefixed blocks
	static {
		String[] decoded = new String[6];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 19;
		int key = 25;
		int offset = -1;
		boolean lastBlob = false;
		while (true) {
			offset++;
			if (offset >= blob.length()) break;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
				case 0:
					salt = 68;
					break;
				case 1:
					salt = 96;
					break;
				case 2:
					salt = 36;
					break;
				case 3:
					salt = 106;
					break;
				case 4:
					salt = 45;
					break;
				case 5:
					salt = 89;
					break;
				default:
					salt = 94;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ salt));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Continue with the second block
			blob = "";
			blobLength = blob.length();
			chunkLength = 4;
			key = 80;
			offset = -1;
			lastBlob = true;
		}
		strings = decoded;
	}
}
