package be.velledex.featherboard;

import be.velledex.mvdwupdater.MVdWUpdater;
import be.velledex.mvdwupdater.Version;
import be.velledex.mvdwupdater.spigotsite.api.resource.Resource;
import be.velledex.mvdwupdater.spigotsite.user.SpigotUser;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginUpdater {
	private static final String[] strings;
	static {
		// Encrypted string table: chunks prefixed by their length, each XOR-decoded
		String[] decoded = new String[13];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstLengths = { '6', '\u0005' };
		int[] seeds = { 77, 8 };
		int[] keys = { 25, 107, 2, 86, 36, 61, 102 };
		for (int b = 0; b < blobs.length; b++) {
			String blob = blobs[b];
			int length = firstLengths[b];
			int pos = 0;
			while (true) {
				if (pos >= blob.length()) break;
				char[] chars = blob.substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (seeds[b] ^ keys[j % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= blob.length()) {
					break;
				}
				length = blob.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	private static boolean ready = false;

	public PluginUpdater(Plugin plugin, int resourceId) {
		String[] flags = GuardFlags.getFlags();
		try {
			MVdWUpdater updaterPlugin = (MVdWUpdater) Bukkit.getPluginManager().getPlugin(str(1));
			SpigotUser user = updaterPlugin.getSpigotUser();
			if (flags != null) {
				if (updaterPlugin.hasBought(user, resourceId)) {
					Log.info(str(10));
					user = updaterPlugin.getSpigotUser();
				} else {
					return;
				}
			}
			for (Resource resource : updaterPlugin.getPurchasedResources(user)) {
				if (flags == null) {
					return;
				}
				if (resource.getResourceId() == resourceId) {
					String name = plugin.getName();
					String msg = str(9) + name + str(2);
					Log.info(msg);
				} else {
					continue;
				}
				Version pluginVersion = new Version(plugin.getDescription().getVersion());
				Version webVersion = new Version(updaterPlugin.getResourceVersionString(resourceId));
				int difference = pluginVersion.compare(webVersion);
				if (difference == 1) {
					String name = plugin.getName();
					String msg = str(6) + name + str(12);
					Log.info(msg);
					if (pluginVersion.getMajor() != webVersion.getMajor()) {
						Log.warning(str(0));
						return;
					}
					Log.info(str(3));
				} else {
					break;
				}
				Resource resource2 = updaterPlugin.getSpigotSiteAPI().getResourceManager()
						.getResourceById(resource.getResourceId(), updaterPlugin.getSpigotUser());
				File currentVersion = null;
				try {
					currentVersion = new File(
							java.net.URLDecoder.decode(plugin.getClass().getProtectionDomain().getCodeSource()
									.getLocation().getPath(), str(8)));
				} catch (UnsupportedEncodingException e1) {
				}
				File newVersion = null;
				try {
					newVersion = new File(Bukkit.getUpdateFolderFile(), currentVersion.getName());
				} catch (Exception e) {
				}
				if (currentVersion != null) {
					if (newVersion != null) {
						String name = plugin.getName();
						String msg = str(7) + name + str(11);
						Log.info(msg);
						resource2.downloadResource(updaterPlugin.getSpigotUser(), newVersion);
						Log.info(str(5) + plugin.getName() + str(4));
					}
				}
				break;
			}
			setReady(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setReady(boolean ready) {
		PluginUpdater.ready = ready;
	}

	private static String str(int i) {
		return strings[i];
	}
}
