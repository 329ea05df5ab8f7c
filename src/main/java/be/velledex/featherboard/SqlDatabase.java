/*
 * Connects through JDBC DriverManager using host, port, database and the credentials copied from
 * DatabaseSettings, and runs statements on the inherited connection field. Log texts, the loaded
 * class name, URL pieces and fixed queries come from the strings table that the static block fills
 * at class load. The static quiet and verbose flags on AbstractDatabase steer most branches, and a
 * failing query can flip verbose.
 */
package be.velledex.featherboard;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlDatabase extends AbstractDatabase {
	private String host;
	private String port;
	private String user = DatabaseSettings.user;
	private String password = DatabaseSettings.password;
	private String database;

	@Override
	protected boolean isOpen() {
		try {
			// If the named class cannot be loaded, the failure is logged and connect gives up
			// before building a URL.
			Class.forName(strings[7]);
			return true;
		} catch (ClassNotFoundException e) {
			Log.info(strings[2] + e.getMessage() + "");
		}
		return false;
	}

	@Override
	public Connection openConnection() throws Exception {
		return connect(true);
	}

	public Connection connect(boolean reconnect) throws Exception {
		boolean quiet = AbstractDatabase.isQuiet();
		if (isOpen()) {
			String conn = "";
			try {
				conn = strings[8] + host + "" + port + "" + database + strings[11];
				connection = DriverManager.getConnection(conn, user, password);
				// testConnection only checks for a non-null connection, so connected is set after
				// any successful open unless quiet is on.
				if (!quiet && testConnection())
					connected = true;
				return connection;
			} catch (SQLException ex) {
				// When quiet, only the message is logged; otherwise a call with reconnect false
				// returns silently, and reconnect true also logs the URL.
				if (!quiet) {
					if (!reconnect)
						return null;
					Log.info(conn);
				}
				Log.info(strings[10] + ex.getMessage() + "");
			} catch (Exception exc) {
				exc.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public Connection reconnect() throws Exception {
		boolean verbose = AbstractDatabase.isVerbose();
		// A new connection is opened only when verbose is on and none exists yet.
		if (!verbose || connection != null) {
			return connection;
		} else
			return openConnection();
	}

	@Override
	public boolean testConnection() throws Exception {
		if (connection != null)
			return true;
		else
			return false;
	}

	@Override
	public ResultSet executeQuery(String prepQuery) {
		try {
			boolean verbose = AbstractDatabase.isVerbose();
			int tries;
			Statement stmt = null;
			ResultSet rst = null;

			if (!verbose)
				return rst;
			try {
				for (tries = 0; tries < 5 && rst == null; tries++) {
					try {
						stmt = connection.createStatement();
						rst = stmt.executeQuery(strings[6]);
					} catch (SQLException ex) {
						// Retries while the message contains strings[5], but never on the fifth
						// try (tries 4); anything else goes to the outer catch.
						boolean retry = !verbose || tries == 4 && verbose
								? false : ex.getMessage().contains(strings[5]);
						if (retry) {
							Log.info(strings[0] + Integer.toString(tries + 1) + "");
							connect(false);
						} else
							throw ex;
					}
				}

				// Reuses the statement from the last try; for non-select queries the returned set
				// stays the one from the fixed query.
				switch (resolveType(prepQuery)) {
				case SELECT:
					rst = stmt.executeQuery(prepQuery);
					break;
				default:
					stmt.executeUpdate(prepQuery);
					stmt.close();
					break;
				}
			} catch (SQLException ex) {
				Log.info(strings[4] + ex.getMessage());
				if (FlowState.get() == null)
					AbstractDatabase.setVerbose(!verbose);
			}
			return rst;
		} catch (Throwable t) {
			// Rethrows checked and unchecked throwables unchanged without declaring them.
			throw sneakyThrow(t);
		}
	}

	@Override
	public boolean isSupported(String query) {
		boolean quiet = AbstractDatabase.isQuiet();
		try {
			if (quiet)
				return query.equals("");
			if (query.equals("")) {
				Log.info(strings[1] + query + "");
				return false;
			}
			connection.createStatement().execute(query);
			return true;
		} catch (SQLException ex) {
			Log.info(ex.getMessage());
		} catch (Exception ex) {
			Log.info(ex.getMessage());
		}
		return false;
	}

	@Override
	public boolean execute(String table) throws Exception {
		boolean verbose = AbstractDatabase.isVerbose();
		try {
			ResultSet result = reconnect().createStatement()
					.executeQuery(strings[13] + table);
			if (result != null)
				return true;
			if (verbose)
				return false;
		} catch (SQLException ex) {
			String msg = ex.getMessage();
			if (verbose) {
				if (msg.contains(strings[3]))
					return false;
				else
					Log.info(strings[12] + ex.getMessage());
			} else
				Log.info(msg);
		}
		// Falls back to executeQuery and reports true when it yields null, for example when
		// verbose is off.
		if (executeQuery(strings[9] + table) == null)
			return true;
		return false;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] strings;

	// Decodes the string table from two packed, XOR-encoded sources.
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 'C';
		int pos = -1;
		parts: while (true) {
			int key = 15;
			// Parts are read back to back, the char after each part giving the next part's length.
			if (pos + 1 >= packed.length()) { strings = decoded; break; }
			String part = packed.substring(++pos, pos + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int length = chars.length;
				int index = 0;
				// the first character is decoded before the bounds are checked
				boolean checkBounds = length > 1;
				while (!checkBounds || index < length) {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 'a';
						break;
					case 1:
						mask = 'A';
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 'l';
						break;
					case 4:
						mask = 'V';
						break;
					case 5:
						mask = '^';
						break;
					default:
						mask = 14;
						break;
					}
					// Each char is XORed with the source key and a mask that cycles every seven
					// positions, so the same step reverses itself.
					chars[index] ^= key ^ mask;
					index++;
					checkBounds = true;
				}
				String value = new String(chars).intern();
				// Mode -1 marks the first source; when it ends, the default branch moves to the
				// second source with length 20 and key 97, and mode 0 publishes the table when
				// that ends.
				switch (mode) {
				case 0:
					decoded[count++] = value;
					pos += partLength;
					if (pos < packedLength) {
						partLength = packed.charAt(pos);
						break;
					}
					strings = decoded;
					break parts;
				default:
					decoded[count++] = value;
					pos += partLength;
					if (pos < packedLength) {
						partLength = packed.charAt(pos);
						continue parts;
					}
					packed = "";
					packedLength = packed.length();
					partLength = 20;
					pos = -1;
					break;
				}
				key = 97;
				part = packed.substring(++pos, pos + partLength);
				mode = 0;
			}
		}
	}
}
