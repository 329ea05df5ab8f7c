package be.velledex.featherboard;

/**
 * Libraries the plug-in installs for itself at run time (PluginLoader). No
 * line of the code gives a library's name, download link, checksum or
 * version, so each constant carries none.
 */
public enum Dependency {
	PACKET_GAMER, CRAFT_BUKKIT, DYNMAP, DECENT_HOLO, HEAD, ESSENTIALS, MYSQL, SQLITE;

	private static GuardToken[] guardTokens;
	private String name;
	private String downloadLink;
	private String checksum;
	private String version;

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
