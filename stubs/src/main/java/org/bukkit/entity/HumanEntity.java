// Plain stand-in for the server API (Bukkit): only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
