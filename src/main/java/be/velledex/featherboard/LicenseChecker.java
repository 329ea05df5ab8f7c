package be.velledex.featherboard;

import org.bukkit.plugin.Plugin;

/**
 * Licence check of the plugin's marketplace resource. The key comes from
 * the verification reply (PluginVerifier); it counts only once the licence
 * server has confirmed it, and no key is made here
 */
public class LicenseChecker {
	/** Key received from the verification reply **/
	private static String licenseKey = "";
	/** Key the licence server confirmed **/
	private static String validatedKey = "";
	/** Licence message waiting for a player **/
	private static String buffer = "";

	private final Plugin plugin;
	private final int resourceId;

	public LicenseChecker(Plugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Validate the licence of this version
	 * 
	 * @param version
	 *            Plugin version
	 * @return True only for a key the licence server confirmed
	 */
	public boolean validate(String version) {
		return !licenseKey.equals("") && licenseKey.equals(validatedKey);
	}

	/**
	 * Drop a received key that the licence server did not confirm
	 * 
	 * @param plugin
	 *            Plugin
	 */
	public static void verifyLicense(Plugin plugin) {
		if (!new LicenseChecker(plugin, 0).validate(plugin.getDescription().getVersion())) {
			setLicenseKey("");
		}
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public static String getLicenseKey() {
		return licenseKey;
	}

	public static void setLicenseKey(String key) {
		licenseKey = key;
	}

	public static String getValidatedKey() {
		return validatedKey;
	}

	public static String getBuffer() {
		return buffer;
	}

	public static void setBuffer(String text) {
		buffer = text;
	}
}
