/*
 * Contract for a source of placeholders: recognise one, extract all occurrences from text, and
 * resolve one for a player and target.
 */
package be.velledex.featherboard;

import java.util.List;

import org.bukkit.OfflinePlayer;

public abstract interface PlaceholderProvider
{
  public abstract boolean isPlaceholder(String placeholder);

  public abstract List<String> extractPlaceholders(String text);

  public abstract String resolvePlaceholder(String placeholder, OfflinePlayer player, OfflinePlayer target);
}
