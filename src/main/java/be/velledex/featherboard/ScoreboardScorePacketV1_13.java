/*
 * Wraps one score packet of the server, built by reflection. The static block looks up the packet
 * class, its action enum and the field accessors once per class load. Each instance creates a
 * fresh packet, and every setter writes its value into that packet while keeping its own copy.
 */
package be.velledex.featherboard;

public class ScoreboardScorePacketV1_13 extends ScoreboardPacketBase {

    /**
     * Class holding the action enumeration
     */
    private static Class<?> actionEnum;
    /**
     * Values of the action enumeration
     */
    private static Object[] actionValues;
    /**
     * Scoreboard score field
     */
    private static FieldAccessor<Integer> scoreField;
    /**
     * Scoreboard name field
     */
    private static FieldAccessor<String> objectiveNameField;
    /**
     * Action field (enum type)
     */
    private static FieldAccessor<?> actionField;
    /**
     * Player name field
     */
    private static FieldAccessor<String> playerNameField;
    /**
     * Score
     */
    private int score = -1;
    /**
     * Scoreboard name
     */
    private String objectiveName = "";
    /**
     * Action
     */
    private byte action = 0;
    /**
     * Player name
     */
    private String playerName = "";

    static {
        try {
            packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardScore");
            actionEnum = ReflectionUtil2.getNmsClass("ScoreboardServer$Action");
            // Holds the enum constants in declaration order; setAction picks one using its byte as
            // an index.
            actionValues = (Object[]) ReflectionUtil2.getMethod(actionEnum, "values").invoke(null);

            actionField = ReflectionUtil2.getField(packetClass, actionEnum, 0);
            scoreField = ReflectionUtil2.getField(packetClass, int.class, 0);
            // Both String fields share a type and are told apart only by index: 0 holds the player
            // name and 1 the objective name.
            playerNameField = ReflectionUtil2.getField(packetClass, String.class, 0);
            objectiveNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
        } catch (Throwable e) {
            Log.error("Unable to initialize PacketPlayOutScoreboardScore! Please report the following error to Velledex!");
            Log.error("Make sure to check if your server version is compatible!");
            Log.error(e);
        }
    }

    /**
     * Creates the packet instance
     */
    public ScoreboardScorePacketV1_13() {
        try {
            // Needs a no-argument constructor on the packet class; on failure the trace is printed
            // and no packet is set.
            setPacket(packetClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScore(int score) {
        this.score = score;
        scoreField.set(getPacket(), score);
    }

    @Override
    public void setObjectiveName(String objectiveName) {
        objectiveNameField.set(getPacket(), objectiveName);
        this.objectiveName = objectiveName;
    }

    @Override
    public void setAction(byte action) {
        this.action = action;
        // The byte is an index into actionValues: 0 selects the first constant and 1 the second; a
        // negative byte, or one past the last constant, throws an ArrayIndexOutOfBoundsException.
        actionField.set(getPacket(), actionValues[action]);
    }

    @Override
    public void setPlayerName(String playerName) {
        playerNameField.set(getPacket(), playerName);
        this.playerName = playerName;
    }
}
