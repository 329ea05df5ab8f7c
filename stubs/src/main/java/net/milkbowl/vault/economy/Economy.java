// Plain stand-in for Vault (not served by a registry here): the economy service type, looked up through the server's services.
package net.milkbowl.vault.economy;

public interface Economy {
}
