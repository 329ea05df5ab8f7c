package be.velledex.featherboard;

import java.util.Collection;
import java.util.List;

/**
 * Team packet wrapper for older servers. The static block binds the accessors of the packet class
 * by type and index. The constructor creates a packet and sets its mode to -1, and each setter
 * writes its value into the packet field it uses and records it in the matching inherited field.
 */
public class LegacyScoreboardTeamPacket extends AbstractScoreboardTeamPacket {

    public LegacyScoreboardTeamPacket() {
        try {

            setPacket(packetClass.newInstance());
            // The mode starts at -1 until a caller sets one.
            setMode(-1);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFriendlyFire(byte i) {
        // The byte is widened to int because the packet field is an int.
        friendlyFireField.set(getPacket(), (int) i);
        friendlyFire = i;
    }

    @Override
    public void setColor(String s) {
        suffixField.set(getPacket(), s);
        color = s;
    }

    @Override
    public void setSuffix(String s) {
        prefixField.set(getPacket(), s);
        suffix = s;
    }

    @Override
    public void setPrefix(String s) {
        displayNameField.set(getPacket(), s);
        prefix = s;
    }

    @Override
    public void setPlayers(List<String> players) {
        // The list object itself is handed to the accessor and also kept in players.
        playersField.set(getPacket(), players);
        this.players = players;
    }

    @Override
    public void setMode(int i) {
        modeField.set(getPacket(), i);
        this.mode = i;
    }

    static {
        try {
            packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardTeam");
            // Every accessor is looked up by type and index, so these positions depend on the
            // packet class's field layout.
            nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
            displayNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
            friendlyFireField = ReflectionUtil2.getField(packetClass, int.class, 1);
            modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
            prefixField = ReflectionUtil2.getField(packetClass, String.class, 2);
            suffixField = ReflectionUtil2.getField(packetClass, String.class, 3);
            nameTagVisibilityField = ReflectionUtil2.getField(packetClass, String.class, 4);
            playersField = ReflectionUtil2.getField(packetClass, Collection.class, 0);
            colorField = ReflectionUtil2.getField(packetClass, int.class, 1);
        } catch (Throwable eex) {
            Log.error(
                    "Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to Pelldrake!");
            Log.error("Make sure to check if your server version is compatible!");
            Log.error(eex);
        }
    }

}
