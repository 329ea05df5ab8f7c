// Plain stand-in for Vault (not served by a registry here): the chat service type, looked up through the server's services.
package net.milkbowl.vault.chat;

public abstract class Chat {
}
