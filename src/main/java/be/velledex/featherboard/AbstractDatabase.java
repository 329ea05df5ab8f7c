package be.velledex.featherboard;

import java.sql.Connection;
import java.sql.ResultSet;

public abstract class AbstractDatabase {

	protected Connection connection = null;
	protected String name;
	protected boolean connected = false;
	private static boolean verbose = true;
	private static final String[] lookupStrings;

	// Decodes the packed lookup strings, stored in two parts with different keys
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int offset = -1;
		int key = 27;
		boolean secondPart = false;
		while (true) {
			offset++;
			if (offset >= packed.length()) { lookupStrings = decoded; break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 123;
					break;
				default:
					mask = 123;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
			} else if (!secondPart) {
				packed = "";
				packedLength = packed.length();
				chunkLength = 2;
				offset = -1;
				key = 18;
				secondPart = true;
			} else {
				lookupStrings = decoded;
				break;
			}
		}
	}

	public String getName() {
		return name;
	}

	abstract boolean isOpen();

	/**
	 * Opens a new connection to the database
	 * 
	 * @return Connection instance
	 */
	public abstract Connection openConnection() throws Exception;

	/**
	 * Reconnects to the database
	 * 
	 * @return Connection instance
	 */
	public abstract Connection reconnect() throws Exception;

	/**
	 * Tests the connection
	 * 
	 * @return True if the connection is successful
	 */
	public abstract boolean testConnection() throws Exception;

	/**
	 * Execute sql query
	 * 
	 * @param query
	 *            SQL Query
	 * @return Result Set
	 */
	public abstract ResultSet executeQuery(String query);

	/**
	 * Resolve the statement type from the leading keyword of a statement
	 * 
	 * @param statement
	 *            SQL statement
	 * @return Statement type
	 */
	protected StatementType resolveType(String statement) {

		boolean verboseMode = isVerbose();
		statement = statement.trim();
		if (!verboseMode) {
			// Without verbose mode only the first prefix is compared
			if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[0])) {
				return StatementType.SELECT;
			}
			Placeholder.setPlaceholders(new Placeholder[5]);
			return StatementType.DEFAULT;
		}
		if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[0])) {
			return StatementType.SELECT;
		} else if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[8])) {
			return StatementType.PREFIX_8;
		} else if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[2])) {
			return StatementType.PREFIX_2;
		} else if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[7])) {
			return StatementType.PREFIX_7;
		} else if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[10])) {
			return StatementType.PREFIX_10;
		} else if (statement.substring(0, 5).equalsIgnoreCase(lookupStrings[5])) {
			return StatementType.PREFIX_5;
		} else if (statement.substring(0, 4).equalsIgnoreCase(lookupStrings[1])) {
			return StatementType.PREFIX_1;
		} else if (statement.substring(0, 8).equalsIgnoreCase(lookupStrings[9])) {
			return StatementType.PREFIX_9;
		} else if (statement.substring(0, 6).equalsIgnoreCase(lookupStrings[13])) {
			return StatementType.PREFIX_13;
		} else if (statement.substring(0, 2).equalsIgnoreCase(lookupStrings[12])) {
			return StatementType.PREFIX_12;
		} else if (statement.substring(0, 7).equalsIgnoreCase(lookupStrings[6])) {
			return StatementType.PREFIX_6;
		} else if (statement.substring(0, 4).equalsIgnoreCase(lookupStrings[4])) {
			return StatementType.PREFIX_4;
		} else if (statement.substring(0, 7).equalsIgnoreCase(lookupStrings[3])) {
			return StatementType.PREFIX_3;
		} else if (statement.substring(0, 4).equalsIgnoreCase(lookupStrings[11])) {
			return StatementType.PREFIX_11;
		} else {
			return StatementType.DEFAULT;
		}
	}

	public abstract boolean isSupported(String testColumn);

	/**
	 * Execute sql query
	 * 
	 * @param query
	 *            SQL Query
	 * @return True if successful
	 */
	public abstract boolean execute(String query) throws Exception;

	/**
	 * @param verbose
	 *            the verbose to set
	 */
	public static void setVerbose(boolean verbose) {
		AbstractDatabase.verbose = verbose;
	}

	/**
	 * @return the verbose
	 */
	public static boolean isVerbose() {
		return verbose;
	}

	/**
	 * Is the database connection quiet
	 * 
	 * @return True if not verbose
	 */
	public static boolean isQuiet() {
		return !isVerbose();
	}
}
