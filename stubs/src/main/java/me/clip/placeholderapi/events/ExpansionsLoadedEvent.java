// Plain stand-in for PlaceholderAPI (not served by a registry here): fired once its expansions are loaded.
package me.clip.placeholderapi.events;

import org.bukkit.event.Event;

public class ExpansionsLoadedEvent extends Event {
}
