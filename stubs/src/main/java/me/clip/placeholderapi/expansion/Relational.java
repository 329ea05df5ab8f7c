// Plain stand-in for PlaceholderAPI (not served by a registry here): an expansion with values between two players.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public interface Relational {
	String onPlaceholderRequest(Player one, Player two, String params);
}
