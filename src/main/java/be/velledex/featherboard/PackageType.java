package be.velledex.featherboard;

/**
 * Server packages whose name holds the server's version tag
 */
public enum PackageType {
	CRAFTBUKKIT("org.bukkit.craftbukkit"), CRAFTBUKKIT_ENTITY("org.bukkit.craftbukkit", "entity");

	private final String base;
	private final String sub;

	PackageType(String base) {
		this(base, null);
	}

	PackageType(String base, String sub) {
		this.base = base;
		this.sub = sub;
	}

	/**
	 * Get the package name for the running server
	 * 
	 * @return Package name
	 */
	public String getPath() {
		return base + "." + ServerInfo.getServerVersion() + (sub == null ? "" : "." + sub);
	}
}
