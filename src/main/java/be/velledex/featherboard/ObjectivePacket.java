/*
 * Builds a scoreboard objective packet through reflection. The static initializer resolves the
 * packet class, its field accessors, the first render-type constant and the text-component
 * constructor once, and logs any failure. Each instance creates its own packet object, and each
 * setter writes its value into that packet and keeps a copy in a local field.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectivePacket extends AbstractObjectivePacket
{
  private static FieldAccessor<Integer> modeAccessor;
  private static FieldAccessor<String> nameAccessor;
  private static FieldAccessor<?> displayNameAccessor;
  private static FieldAccessor<?> renderTypeAccessor;
  private byte mode = 0;
  private String objectiveName = "";
  private String displayName = "";
  
  private static Object defaultRenderType;
  private static Class<?> chatTextClass;
  private static Class<?> chatComponentClass;
  private static Constructor textConstructor;
  static
  {
    try {
      packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardObjective");
      // The last argument chooses among fields of the same type; 0 takes the first one.
      nameAccessor = ReflectionUtil2.getField(packetClass, String.class, 0);
      modeAccessor = ReflectionUtil2.getField(packetClass, Integer.TYPE, 0);
      Class<?> renderTypeClass = ReflectionUtil2.getNmsClass("IScoreboardCriteria$EnumScoreboardHealthDisplay");
      // values() is static, so it is invoked with a null receiver. Element 0 is the first constant
      // in declaration order and becomes the render type of every new packet.
      Object[] renderTypes = (Object[])ReflectionUtil2.getMethod(renderTypeClass, "values").invoke(null);
      defaultRenderType = renderTypes[0];
      renderTypeAccessor = ReflectionUtil2.getField(packetClass, renderTypeClass, 0); 
      chatComponentClass = ReflectionUtil.getNmsClass("IChatBaseComponent");
      chatTextClass = ReflectionUtil.getNmsClass("ChatComponentText");
      textConstructor = chatTextClass.getConstructor(new Class[] { String.class });
      displayNameAccessor = ReflectionUtil2.getField(packetClass, chatComponentClass, 0);
    } catch (Throwable throwable) {
      Log.error("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to Quinlan!");
      Log.error("Make sure to check if your server version is compatible!");
      Log.error(throwable);
    }
  }
  
  public ObjectivePacket() {
    try {
      setPacket(packetClass.newInstance());
      // The render type is set only here, since this class has no setter for it.
      renderTypeAccessor.set(getPacket(), defaultRenderType);
    } catch (InstantiationException instantiationException) {
      instantiationException.printStackTrace();
    } catch (IllegalAccessException illegalAccessException) {
      illegalAccessException.printStackTrace();
    }
  }
  
  @Override
  public void setMode(byte mode)
  {
    this.mode = mode;
    // The packet field is an int, so the byte is widened; for example, mode 2 is stored as Integer
    // 2.
    modeAccessor.set(getPacket(), Integer.valueOf(this.mode));
  }
  
  @Override
  public void setDisplayName(String displayName)
  {
    Object component = null;
    try {
      // The display name is wrapped in a text component. If construction fails, the stack trace is
      // printed and null is written to the packet.
      component = textConstructor.newInstance(new Object[] { displayName });
    } catch (InstantiationException instantiationException) {
      instantiationException.printStackTrace();
    } catch (IllegalAccessException illegalAccessException) {
      illegalAccessException.printStackTrace();
    } catch (InvocationTargetException invocationTargetException) {
      invocationTargetException.printStackTrace();
    }
    displayNameAccessor.set(getPacket(), component);
    this.displayName = displayName;
  }
  
  @Override
  public void setName(String name)
  {
    nameAccessor.set(getPacket(), name);
    this.objectiveName = name;
  }
}
