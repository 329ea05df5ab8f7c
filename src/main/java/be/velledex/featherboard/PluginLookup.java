/*
 * Looks up plugins by name through Bukkit's plugin manager, either reporting whether one is loaded
 * or returning it.
 */
package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginLookup
{
  public static boolean isPluginPresent(String name)
  {
    int[] guard = VaultHooks.getGuard();
    Plugin plugin = Bukkit.getPluginManager().getPlugin(name);
    try
    {
      if (plugin == null) {
        return false;
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    try
    {
      // When VaultHooks gave a non-null guard, a found plugin also passes a new two-element
      // Placeholder array to Placeholder.setFlags before true is returned.
      if (guard != null) {
        Placeholder.setFlags(new Placeholder[2]);
      }
      return true;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }
  
  public static Plugin getPlugin(String name)
  {
    // Null when no plugin has this name.
    return Bukkit.getPluginManager().getPlugin(name);
  }
}
