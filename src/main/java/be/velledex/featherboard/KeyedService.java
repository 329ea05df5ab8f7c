/*
 * Holds a lazily created singleton whose resolve wraps key and value in a ConfigEntry, pairs it
 * with name, runs a RemoteLookup over the pair, and then returns the name held by the pair's
 * second element.
 */
package be.velledex.featherboard;

public class KeyedService
{
  private static int[] guard;
  private static KeyedService instance = null;

  static {
    if (getGuard() != null) {
      setGuard(new int[5]);
    }
  }

  private KeyedService() {}
  
  public static synchronized KeyedService getInstance() {
    int[] currentGuard = getGuard();
    // While a guard array is set, no instance is created and the current one, possibly null, is
    // returned.
    if (currentGuard != null) {
      return instance;
    }
    if (instance == null) {
      instance = new KeyedService();
    }
    return instance;
  }
  
  public String resolve(String key, String value, String name)
  {
    int[] currentGuard = getGuard();
    ConfigEntry entry = new ConfigEntry(key, value);
    NamePair pair = new NamePair(entry, name);
    Lifecycle builder = new RemoteLookup(pair);
    builder.start();
    String result = pair.getSecond().getName();
    if (currentGuard != null) {
      Sentinel.setSentinels(new Sentinel[4]);
    }
    return result;
  }
  
  public static void setGuard(int[] guard)
  {
    KeyedService.guard = guard;
  }
  
  public static int[] getGuard()
  {
    return guard;
  }
}
