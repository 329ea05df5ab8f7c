/*
 * Wraps a server scoreboard-objective packet that is built and filled through reflection. The
 * static block resolves the packet class, its fields (each by type and index 0, so the first field
 * of that type), a default render type and a chat serializer method; any failure is logged and
 * leaves the later handles null. The constructor creates the packet, so it must run before any
 * setter, and each setter writes both the packet field and a local copy.
 */
package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public class ScoreboardObjectivePacket extends AbstractObjectivePacket {

    /**
     * Mode field
     */
    private static FieldAccessor<Integer> modeField;
    /**
     * Scoreboard name field
     */
    private static FieldAccessor<String> nameField;
    /**
     * Scoreboard display name field
     */
    private static FieldAccessor<?> displayNameField;
    /**
     * Render type field
     */
    private static FieldAccessor<?> renderTypeField;
    /**
     * Render type
     */
    private static Object healthDisplay;

    /**
     * Mode
     */
    private byte mode = 0;
    /**
     * Objective name
     */
    private String objectiveName = "";
    /**
     * Display name
     */
    private String displayName = "";
    /**
     * ChatSerializer
     */
    private static Class<?> chatSerializerClass;
    /**
     * ChatComponent
     */
    private static Class<?> chatComponentClass;
    /**
     * ChatSerializer method turning a JSON string into a component
     */
    private static Method serializeMethod;

    static {
        try {
            // Assigns the inherited packet class that the constructor later instantiates.
            packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardObjective");
            nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
            modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
            Class<?> enumClass = ReflectionUtil2.getNmsClass("IScoreboardCriteria$EnumScoreboardHealthDisplay");
            // Calls the enum's static values() and keeps its first constant as the render type
            // every new packet starts with.
            healthDisplay = ((Object[]) ReflectionUtil2.getMethod(enumClass, "values").invoke(null))[0];
            renderTypeField = ReflectionUtil2.getField(packetClass, enumClass, 0);

            chatComponentClass = ReflectionUtil.getNmsClass("IChatBaseComponent");
            chatSerializerClass = ReflectionUtil.getNmsClass("IChatBaseComponent$ChatSerializer");
            serializeMethod = chatSerializerClass.getMethod("", String.class);
            displayNameField = ReflectionUtil2.getField(packetClass, chatComponentClass, 0);
        } catch (Throwable e) {
            Log.error("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to Velledex!");
            Log.error("Make sure to check if your server version is compatible!");
            Log.error(e);
        }
    }

    /**
     * Creates the packet instance with the default render type
     */
    public ScoreboardObjectivePacket() {
        try {
            setPacket(packetClass.newInstance());
            // Runs even if instantiation failed, since only reflection exceptions from newInstance
            // are caught.
            renderTypeField.set(getPacket(), healthDisplay);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMode(byte mode) {
        this.mode = mode;
        // The packet field is an int, so the byte is widened; negative modes keep their sign.
        modeField.set(getPacket(), (int) this.mode);
    }

    @Override
    public void setDisplayName(String displayName) {
        Object component = null;
        try {
            // Legacy colour-coded text is parsed into components, turned into JSON, then passed to
            // the static serializer to get the native component; if invocation fails, null is
            // written below.
            component = serializeMethod.invoke(null, ComponentSerializer.toString(TextComponent.fromLegacyText(displayName)));
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        displayNameField.set(getPacket(), component);
        this.displayName = displayName;
    }

    @Override
    public void setName(String name) {
        nameField.set(getPacket(), name);
        objectiveName = name;
    }
}
