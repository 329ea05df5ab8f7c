/*
 * Looks up Vault's Permission provider through Bukkit's services manager the first time it is
 * needed and keeps it in a static field.
 */
package be.velledex.featherboard;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHooks {
	private static Permission permission = null;
	private static Economy economy = null;
	private static Chat chat = null;
	private static int[] guard = null;

	/**
	 * Get Vault Permission class
	 * 
	 * @return Permission class instance
	 */
	public static Permission getPermission() throws Exception {
		// A cached provider skips the lookup; if the lookup fails, it is tried again on each call
		// and null is returned.
		if (permission != null || loadPermission()) {
			return permission;
		}
		return null;
	}

	/**
	 * Load Vault Permission class
	 * 
	 * @return Successfully loaded
	 */
	private static boolean loadPermission() {
		try {
			RegisteredServiceProvider<Permission> rsp = Bukkit.getServer()
					.getServicesManager().getRegistration(Permission.class);
			if (rsp != null) {
				permission = rsp.getProvider();
			}
			// Returns false when there is no registration or the provider is null, and also when
			// the lookup throws.
			return (permission != null);
		} catch (Exception e) {
			return false;
		}
	}

	public static int[] getGuard() {
		return guard;
	}
}
