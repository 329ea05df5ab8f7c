/*
 * Sends text to a player after colour codes are translated.
 */
package be.velledex.featherboard;

import org.bukkit.entity.Player;

public class PlayerMessages
{
  public static void sendFormatted(String text, Player player)
  {
    player.sendMessage(ColorFormatter.colorize(text));
  }
}
