package be.velledex.featherboard;

import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class PlayerOptions
{

  /**
   * The UUID of the player the data is being stored for.
   */
  private UUID uuid = null;
  
  /**
   * The player name. This is used when the player is not stored by UUID.
   */
  private String playerName = "";

  /**
   * A dictionary with all option entries.
   */
  private TreeMap<String, Option> entries = new TreeMap<String, Option>();

  /**
   * Contains whether or not the PlayerData entries have been changed and aren't saved yet.
   */
  private boolean changed = false;

  /**
   * The constructor that is used to create new PlayerData instances.
   * The Bukkit OfflinePlayer instance is needed for storing the correct UUID
   * or player name.
   * @param player The OfflinePlayer instance used for storing the UUID of the player data belongs to.
   * @param options The option entries of the player.
   */
  public PlayerOptions(OfflinePlayer player, TreeMap<String, Option> options)
  {
    int mode = ControlFlags.getMode();
    if (mode != 0)
    {
      playerName = player.getName();
    }
    else
    {
      loaded = true;
      if(ServerInfo.isLegacyMode()){
        // Store UUID
        uuid = player.getUniqueId();
      }
      else
      {
        // Store player name
        playerName = player.getName();
      }
    }
    entries = options;
    changed = true;
  }

  /**
   * Get whether the PlayerData instance has changed. This can be used to check whether or not
   * the data should be saved.
   * @return Whether the value has changed.
   */
  public boolean isChanged()
  {
    return changed;
  }

  /**
   * Set the changed value. Set this to false after you have saved the data.
   * @param value The changed status value.
   */
  public void setChanged(boolean value)
  {
    changed = value;
  }

  /**
   * Store a value for the player.
   * @param key The key used for storing the value.
   * @param value The value to store.
   */
  public void setValue(String key, Object value)
  {
    int mode = ControlFlags.getMode();
    if (mode == 0)
    {
      if (key.contains("_"))
      {
        return;
      }
      key = key.replace(".", "|");
      if (entries.containsKey(key))
      {
        Option obd = entries.get(key);
        if (obd.equals(value))
        {
          return;
        }// No changes
        else
        {
          entries.remove(key);
        }
      }
    }
    entries.put(key, new Option(key, value));
    setChanged(true);
  }

  /**
   * Get the OfflinePlayer instance object the data is related to.
   * The OfflinePlayer is returned by UUID or, when stored by name, by player name.
   * @return OfflinePlayer instance the data is for.
   */
  public OfflinePlayer getOfflinePlayer()
  {
    if(ServerInfo.isLegacyMode())
    {
      return Bukkit.getOfflinePlayer(uuid);
    }
    else
    {
      return Bukkit.getOfflinePlayer(playerName);
    }
  }

  /**
   * Get all of the entries in the PlayerData instance.
   * @return The option dictionary all entries are stored in.
   */
  public TreeMap<String, Option> getEntries()
  {
    return entries;
  }

  private boolean loaded = false;

  /**
   * See whether or not the PlayerData instance has been loaded.
   * @return Whether or not the data has been loaded.
   */
  public boolean isLoaded()
  {
    return loaded;
  }

  /**
   * Set whether or not the PlayerData instance has been loaded.
   * @param value Whether it has been loaded
   */
  public void setLoaded(boolean value)
  {
    loaded = value;
  }
}
