package be.velledex.featherboard;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * The plugin's logger: writes to the server console and, when the
 * configuration turns file logging on, to the daily log file
 */
public class Log {
	private static Logger logger = Logger.getLogger(Log.class.getName());
	/** The daily log file, null while file logging is off */
	private static DailyLogWriter buffer = null;
	private static int[] sentinel = new int[1];
	private static String[] flags = new String[1];
	private static String[] guard = new String[1];

	/**
	 * Start logging for the plugin, on its console logger and, when file
	 * logging is on, in its log file
	 * 
	 * @param plugin
	 *            The plugin
	 */
	public Log(Plugin plugin) {
		logger = Logger.getLogger(plugin.getName());
		buffer = PluginConfig.checkUpdates ? new DailyLogWriter(plugin, plugin.getName()) : null;
	}

	private static void write(Level level, String message, Throwable error) {
		logger.log(level, message, error);
		if (buffer != null) {
			buffer.write("[" + level.getName() + "] " + message + (error == null ? "" : " " + error));
		}
	}

	public static void info(String message) {
		write(Level.INFO, message, null);
	}

	public static void warning(String message) {
		write(Level.WARNING, message, null);
	}

	public static void warning(Throwable error) {
		write(Level.WARNING, String.valueOf(error.getMessage()), error);
	}

	public static void severe(String message) {
		write(Level.SEVERE, message, null);
	}

	public static void severe(Throwable error) {
		write(Level.SEVERE, String.valueOf(error.getMessage()), error);
	}

	public static void error(String message) {
		write(Level.SEVERE, message, null);
	}

	/**
	 * Log an exception with its stack trace
	 * 
	 * @param error
	 *            Exception
	 */
	public static void error(Throwable error) {
		write(Level.SEVERE, String.valueOf(error.getMessage()), error);
	}

	/**
	 * Log a message only in debug mode
	 * 
	 * @param message
	 *            Message
	 */
	public static void debug(String message) {
		if (PluginConfig.debugMode) {
			write(Level.INFO, "[DEBUG] " + message, null);
		}
	}

	/**
	 * Send a message with '&' colour codes to the console
	 * 
	 * @param message
	 *            Message
	 */
	public static void sendConsole(String message) {
		Bukkit.getConsoleSender().sendMessage(ColorFormatter.colorize(message));
	}

	/**
	 * Write text to the log file only (to the console when there is no file)
	 * 
	 * @param text
	 *            Text
	 */
	public static void writeLog(String text) {
		if (buffer != null) {
			buffer.write(text);
		} else {
			logger.info(text);
		}
	}

	/**
	 * Get the log file writer
	 * 
	 * @return Writer, null when file logging has not started
	 */
	public static DailyLogWriter getBuffer() {
		return buffer;
	}

	public static int[] getSentinel() {
		return sentinel;
	}

	public static String[] getFlags() {
		return flags;
	}

	public static String[] getGuard() {
		return guard;
	}

	public static void setGuard(String[] guard) {
		Log.guard = guard;
	}
}
