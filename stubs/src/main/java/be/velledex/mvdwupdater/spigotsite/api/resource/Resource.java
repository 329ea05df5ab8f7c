// Plain stand-in for the updater library (not served by a registry here): a marketplace resource; the marketplace can't be reached.
package be.velledex.mvdwupdater.spigotsite.api.resource;

import java.io.File;
import java.io.IOException;

import be.velledex.mvdwupdater.spigotsite.user.SpigotUser;

public class Resource {
	private int resourceId;

	public int getResourceId() {
		return resourceId;
	}

	public void downloadResource(SpigotUser user, File target) throws IOException {
		throw new IOException("The marketplace can't be reached: resource " + resourceId + " not downloaded");
	}
}
