// Plain stand-in for the updater library (not served by a registry here): resource look-ups; the marketplace can't be reached.
package be.velledex.mvdwupdater.spigotsite.api.resource;

import java.io.IOException;

import be.velledex.mvdwupdater.spigotsite.user.SpigotUser;

public class ResourceManager {
	public Resource getResourceById(int resourceId, SpigotUser user) throws IOException {
		throw new IOException("The marketplace can't be reached: resource " + resourceId + " unknown");
	}
}
