// Plain stand-in for the updater library (not served by a registry here): entry point of the marketplace API.
package be.velledex.mvdwupdater.spigotsite.api;

import be.velledex.mvdwupdater.spigotsite.api.resource.ResourceManager;

public class SpigotSiteAPI {
	private final ResourceManager resourceManager = new ResourceManager();

	public ResourceManager getResourceManager() {
		return resourceManager;
	}
}
