package be.velledex.featherboard;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PluginLookup
{
  public static boolean isPluginPresent(String paramString)
  {
    int[] arrayOfInt = VaultHooks.getGuard();
    Plugin localPlugin = Bukkit.getPluginManager().getPlugin(paramString);
    try
    {
      if (localPlugin == null) {
        return false;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    try
    {
      if (arrayOfInt != null) {
        Placeholder.setFlags(new Placeholder[2]);
      }
      return true;
    }
    catch (RuntimeException localRuntimeException2)
    {
      throw localRuntimeException2;
    }
  }
  
  public static Plugin getPlugin2(String paramString)
  {
    return Bukkit.getPluginManager().getPlugin(paramString);
  }
}
