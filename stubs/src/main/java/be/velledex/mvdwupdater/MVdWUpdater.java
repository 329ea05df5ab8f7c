// Plain stand-in for the updater plug-in (not served by a registry here): the marketplace can't be reached, so
// nobody is signed in, nothing counts as bought and every look-up fails offline.
package be.velledex.mvdwupdater;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

import be.velledex.mvdwupdater.spigotsite.api.SpigotSiteAPI;
import be.velledex.mvdwupdater.spigotsite.api.resource.Resource;
import be.velledex.mvdwupdater.spigotsite.user.SpigotUser;

public class MVdWUpdater extends JavaPlugin {
	private final SpigotSiteAPI spigotSiteAPI = new SpigotSiteAPI();

	/**
	 * Signed-in marketplace user: none without the marketplace
	 */
	public SpigotUser getSpigotUser() {
		return null;
	}

	/**
	 * Purchase check: always refused without the marketplace
	 */
	public boolean hasBought(SpigotUser user, int resourceId) {
		return false;
	}

	public List<Resource> getPurchasedResources(SpigotUser user) {
		return Collections.emptyList();
	}

	public String getResourceVersionString(int resourceId) throws IOException {
		throw new IOException("The marketplace can't be reached: no version of resource " + resourceId);
	}

	public SpigotSiteAPI getSpigotSiteAPI() {
		return spigotSiteAPI;
	}
}
