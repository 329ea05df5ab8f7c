package be.velledex.featherboard;

public class ScoreboardObjectivePacket3 extends AbstractObjectivePacket
{
    private static FieldAccessor<Integer> renderTypeField;
    private static FieldAccessor<String> displayNameField;
    private static FieldAccessor<String> nameField;
    private static FieldAccessor<?> criteriaField;
    private static Object healthDisplayValue;
    private byte renderType;
    private String displayName;
    private String name;
    
    public ScoreboardObjectivePacket3() {
        this.renderType = 0;
        this.displayName = "";
        this.name = "";
        try {
            this.setPacket(ScoreboardObjectivePacket3.packetClass.newInstance());
            ScoreboardObjectivePacket3.criteriaField.set(this.getPacket(), ScoreboardObjectivePacket3.healthDisplayValue);
        }
        catch (InstantiationException | IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void setRenderType(final byte renderType) {
        this.renderType = renderType;
        ScoreboardObjectivePacket3.renderTypeField.set(this.getPacket(), (int)this.renderType);
    }
    
    @Override
    public void setDisplayName(final String displayName) {
        ScoreboardObjectivePacket3.nameField.set(this.getPacket(), displayName);
        this.name = displayName;
    }
    
    @Override
    public void setName(final String name) {
        ScoreboardObjectivePacket3.displayNameField.set(this.getPacket(), name);
        this.displayName = name;
    }
    
    static {
        try {
            ScoreboardObjectivePacket3.packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardObjective");
            ScoreboardObjectivePacket3.displayNameField = ReflectionUtil2.getField(ScoreboardObjectivePacket3.packetClass, String.class, 0);
            ScoreboardObjectivePacket3.nameField = ReflectionUtil2.getField(ScoreboardObjectivePacket3.packetClass, String.class, 1);
            ScoreboardObjectivePacket3.renderTypeField = ReflectionUtil2.getField(ScoreboardObjectivePacket3.packetClass, Integer.TYPE, 0);
            final Class<?> enumScoreboardHealthDisplay = ReflectionUtil2.getNmsClass("IScoreboardCriteria$EnumScoreboardHealthDisplay");
            final Object[] enumScoreboardHealthDisplayValues = (Object[])ReflectionUtil2.getMethod(enumScoreboardHealthDisplay, "values").invoke(null);
            ScoreboardObjectivePacket3.healthDisplayValue = enumScoreboardHealthDisplayValues[0];
            ScoreboardObjectivePacket3.criteriaField = ReflectionUtil2.getField(ScoreboardObjectivePacket3.packetClass, enumScoreboardHealthDisplay, 0);
        }
        catch (final Throwable e) {
            Log.severe("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to Velledex!");
            Log.severe("Make sure to check if your server version is compatible!");
            Log.error(e);
        }
    }
}
