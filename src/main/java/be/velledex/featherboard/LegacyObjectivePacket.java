/*
 * Wraps the server's scoreboard objective packet through reflection. The static block finds the
 * packet class and the field accessors once. Each instance creates a packet and sets its criteria
 * field to the first constant of the health-display enum, and the setters write straight into that
 * packet while keeping a copy of the value.
 */
package be.velledex.featherboard;

public class LegacyObjectivePacket extends AbstractObjectivePacket
{
    private static FieldAccessor<Integer> modeField;
    private static FieldAccessor<String> nameField;
    private static FieldAccessor<String> displayNameField;
    private static FieldAccessor<?> criteriaField;
    private static Object healthDisplayValue;
    private byte mode;
    private String name;
    private String displayName;
    
    public LegacyObjectivePacket() {
        this.mode = 0;
        this.name = "";
        this.displayName = "";
        try {
            // newInstance needs a no-argument constructor; if it fails, the error is only printed
            // and no packet is set.
            this.setPacket(packetClass.newInstance());
            criteriaField.set(this.getPacket(), healthDisplayValue);
        }
        catch (InstantiationException | IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void setMode(final byte mode) {
        this.mode = mode;
        // The packet field is an int, so the byte is widened; a negative byte stays negative.
        modeField.set(this.getPacket(), (int)this.mode);
    }
    
    @Override
    public void setDisplayName(final String displayName) {
        displayNameField.set(this.getPacket(), displayName);
        this.displayName = displayName;
    }
    
    @Override
    public void setName(final String name) {
        nameField.set(this.getPacket(), name);
        this.name = name;
    }
    
    static {
        // Fields are found by type and index: the String fields at 0 and 1 for name and display
        // name, and the int field at 0 for the mode.
        try {
            packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardObjective");
            nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
            displayNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
            modeField = ReflectionUtil2.getField(packetClass, Integer.TYPE, 0);
            final Class<?> enumScoreboardHealthDisplay = ReflectionUtil2.getNmsClass("IScoreboardCriteria$EnumScoreboardHealthDisplay");
            // values() is invoked reflectively on the enum class, and element 0 is its first
            // constant in declaration order.
            final Object[] enumScoreboardHealthDisplayValues = (Object[])ReflectionUtil2.getMethod(enumScoreboardHealthDisplay, "values").invoke(null);
            healthDisplayValue = enumScoreboardHealthDisplayValues[0];
            criteriaField = ReflectionUtil2.getField(packetClass, enumScoreboardHealthDisplay, 0);
        }
        catch (final Throwable e) {
            Log.severe("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to Velledex!");
            Log.severe("Make sure to check if your server version is compatible!");
            Log.error(e);
        }
    }
}
