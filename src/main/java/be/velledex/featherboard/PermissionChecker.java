/*
 * Decides permission checks: while Guard.isActive() is true, only op status counts. Otherwise
 * non-players pass, ops pass under allowOpsByDefault, and the rest defer to Player.hasPermission.
 */
package be.velledex.featherboard;

import org.bukkit.entity.Player;

public class PermissionChecker {
  public static boolean allowOpsByDefault = true;

  public static boolean allowNonOpsByDefault = false;

  public static boolean hasPermission(String permission, Object sender) {
    boolean bool = Guard.isActive();
    if (!(bool || sender instanceof Player))
      return true;
    Player player = (Player)sender;
    if (bool)
      return player.isOp();
    if (player.isOp()) {
      if (allowOpsByDefault)
        return true;
      if (allowNonOpsByDefault)
        return false;
    }
    return player.hasPermission(permission);
  }
}
