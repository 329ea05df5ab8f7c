// Plain stand-in for Vault (not served by a registry here): the permission service type, looked up through the server's services.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
