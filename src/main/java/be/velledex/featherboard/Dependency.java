package be.velledex.featherboard;

/**
 * Libraries the plug-in installs for itself at run time (PluginLoader). Only
 * the database drivers are named in the code; the libraries behind the other
 * constants are not, so they carry no download.
 */
public enum Dependency {
	PACKET_GAMER, CRAFT_BUKKIT, DYNMAP, DECENT_HOLO, HEAD, ESSENTIALS,
	MYSQL("mysql-connector-j",
			"https://repo1.maven.org/maven2/com/mysql/mysql-connector-j/8.4.0/mysql-connector-j-8.4.0.jar",
			"b1bc0f47bcad26ad5f9bceefb63fcb920d868fca", "8.4.0"),
	SQLITE("sqlite-jdbc",
			"https://repo1.maven.org/maven2/org/xerial/sqlite-jdbc/3.51.1.0/sqlite-jdbc-3.51.1.0.jar",
			"fb803f82297e7738577c1fadbbe3e1ec9b904703", "3.51.1.0");

	private static GuardToken[] guardTokens;
	private final String name;
	private final String downloadLink;
	private final String checksum;
	private final String version;

	Dependency() {
		this(null, null, null, null);
	}

	Dependency(String name, String downloadLink, String checksum, String version) {
		this.name = name;
		this.downloadLink = downloadLink;
		this.checksum = checksum;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getVersion() {
		return version;
	}

	public static GuardToken[] getGuardTokens() {
		return guardTokens;
	}

	public static void setGuardTokens(GuardToken[] guardTokens) {
		Dependency.guardTokens = guardTokens;
	}
}
