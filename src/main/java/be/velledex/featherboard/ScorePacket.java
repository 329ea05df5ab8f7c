/*
 * Builds a scoreboard score packet through reflection. The static initializer resolves the packet
 * class, the action enum constants and four field accessors once, and logs any failure. Each
 * setter writes its value into the instance's packet and keeps a local copy.
 */
package be.velledex.featherboard;

public class ScorePacket extends ScoreboardPacketBase
{
  private static Class<?> actionEnumClass;
  private static Object[] actionValues;
  private static FieldAccessor<Integer> scoreAccessor;
  private static FieldAccessor<String> objectiveAccessor;
  private static FieldAccessor<?> actionAccessor;
  private static FieldAccessor<String> playerAccessor;
  private int score = -1;
  private String objectiveName = "";
  private byte action = 0;
  private String playerName = "";
  
  static {
	    try
	    {
	      packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardScore");
	      actionEnumClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardScore$EnumScoreboardAction");
	      actionValues = (Object[])ReflectionUtil2.getMethod(actionEnumClass, "values").invoke(null);
	      actionAccessor = ReflectionUtil2.getField(packetClass, actionEnumClass, 0);
	      scoreAccessor = ReflectionUtil2.getField(packetClass, Integer.TYPE, 0);
	      // The packet has two string fields: the first holds the player name and the second holds
	      // the objective name.
	      playerAccessor = ReflectionUtil2.getField(packetClass, String.class, 0);
	      objectiveAccessor =ReflectionUtil2.getField(packetClass, String.class, 1);
	    }
	    catch (Throwable throwable)
	    {
	      Log.error("Unable to initialize PacketPlayOutScoreboardScore! Please report the following error to Quinlan!");
	      Log.error("Make sure to check if your server version is compatible!");
	      Log.error(throwable);
	    }
  }
  
  public ScorePacket() {
    try {
      // Each instance gets its own packet object. If creation fails, the stack trace is printed
      // and no packet is set.
      setPacket(packetClass.newInstance());
    }
    catch (InstantiationException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e2) {
      e2.printStackTrace();
    }
  }
  
  @Override
  public void setScore(int score)
  {
	this.score = score;  
    scoreAccessor.set(getPacket(), Integer.valueOf(score));
  }
  
  @Override
  public void setObjectiveName(String objectiveName)
  {
    objectiveAccessor.set(getPacket(), objectiveName);
    this.objectiveName = objectiveName;
  }
  
  @Override
  public void setAction(byte action)
  {
    this.action = action;
    // The byte indexes the enum constants in declaration order, so action 1 sends the second
    // constant. A value outside the array throws ArrayIndexOutOfBoundsException.
    actionAccessor.set(getPacket(), actionValues[action]);
  }
  
  @Override
  public void setPlayerName(String playerName)
  {
    playerAccessor.set(getPacket(), playerName);
    this.playerName = playerName;
  }
}
