package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * The running server's version, as read from the server API
 */
public class ServerInfo {
	/** Major, minor and patch number of the Minecraft version, read once */
	private static int[] version = null;
	private static String[] stringTable;

	/**
	 * Parse a Bukkit version such as "1.8.8-R0.1-SNAPSHOT"
	 * 
	 * @param bukkitVersion
	 *            Bukkit version
	 * @return Major, minor and patch number (0 where missing)
	 */
	static int[] parseVersion(String bukkitVersion) {
		int[] numbers = new int[3];
		String[] parts = bukkitVersion.split("-")[0].split("\\.");
		for (int i = 0; i < numbers.length && i < parts.length; i++) {
			if (NumberUtils.isNumeric(parts[i])) {
				numbers[i] = Integer.parseInt(parts[i]);
			}
		}
		return numbers;
	}

	/**
	 * Parse the release number of a server package tag such as "v1_8_R3"
	 * 
	 * @param tag
	 *            Package tag
	 * @return Release number, 0 when the tag has none
	 */
	static int parseRelease(String tag) {
		int index = tag.lastIndexOf("_R");
		if (index == -1 || !NumberUtils.isNumeric(tag.substring(index + 2))) {
			return 0;
		}
		return Integer.parseInt(tag.substring(index + 2));
	}

	private static int[] getNumbers() {
		if (version == null) {
			version = parseVersion(Bukkit.getBukkitVersion());
		}
		return version;
	}

	public static int getMajorVersion() {
		return getNumbers()[0];
	}

	public static int getMinorVersion() {
		return getNumbers()[1];
	}

	/**
	 * Get the release number of the server package (3 for v1_8_R3)
	 * 
	 * @return Release number
	 */
	public static int getReleaseVersion() {
		return parseRelease(getServerVersion());
	}

	/**
	 * Get the full version text of the server
	 * 
	 * @return Server version
	 */
	public static String getVersion() {
		return Bukkit.getVersion();
	}

	/**
	 * Get the version tag of the server package (such as "v1_8_R3"), used to
	 * find the server classes
	 * 
	 * @return Last part of the server package name
	 */
	public static String getServerVersion() {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Does the server ship its libraries under net.minecraft.util (1.7 and
	 * older)
	 * 
	 * @return Libraries found there
	 */
	public static boolean hasExtraLibrary() {
		try {
			Class.forName("net.minecraft.util.com.mojang.authlib.GameProfile");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Does the server know players by unique id
	 * 
	 * @return Unique ids supported
	 */
	public static boolean isLegacyMode() {
		try {
			OfflinePlayer.class.getMethod("getUniqueId");
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * Get a copy of the online players
	 * 
	 * @return Online players
	 */
	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(Bukkit.getOnlinePlayers());
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	public static void setStringTable(String[] stringTable) {
		ServerInfo.stringTable = stringTable;
	}
}
