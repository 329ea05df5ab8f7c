// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);

	boolean isOp();
}
