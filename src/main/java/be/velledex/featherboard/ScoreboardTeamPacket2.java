package be.velledex.featherboard;

import java.util.Collection;
import java.util.List;

public class ScoreboardTeamPacket2 extends AbstractScoreboardTeamPacket {

    public ScoreboardTeamPacket2() {
        try {

            setPacket(teamPacketClass.newInstance());
            setMode(-1);
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFriendlyFire(byte i) {
        packOptions.set(getPacket(), (int) i);
        friendlyFire = i;
    }

    @Override
    public void setColor(String s) {
        prefix2.set(getPacket(), s);
        color = s;
    }

    @Override
    public void setSuffix(String s) {
        suffix2.set(getPacket(), s);
        suffix = s;
    }

    @Override
    public void setPrefix(String s) {
        displayName.set(getPacket(), s);
        prefix = s;
    }

    @Override
    public void setPlayers(List<String> players) {
        players2.set(getPacket(), players);
        this.players = players;
    }

    @Override
    public void setMode(int i) {
        mode2.set(getPacket(), i);
        this.mode = i;
    }

    static {
        try {
            teamPacketClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardTeam");
            teamName = ReflectionUtil2.getField(teamPacketClass, String.class, 0);
            displayName = ReflectionUtil2.getField(teamPacketClass, String.class, 1);
            packOptions = ReflectionUtil2.getField(teamPacketClass, int.class, 1);
            mode2 = ReflectionUtil2.getField(teamPacketClass, int.class, 0);
            prefix2 = ReflectionUtil2.getField(teamPacketClass, String.class, 2);
            suffix2 = ReflectionUtil2.getField(teamPacketClass, String.class, 3);
            nameTagVisibility = ReflectionUtil2.getField(teamPacketClass, String.class, 4);
            players2 = ReflectionUtil2.getField(teamPacketClass, Collection.class, 0);
            color2 = ReflectionUtil2.getField(teamPacketClass, int.class, 1);
        } catch (Throwable eex) {
            Log.error(
                    "Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to Pelldrake!");
            Log.error("Make sure to check if your server version is compatible!");
            Log.printStackTrace(eex);
        }
    }

}
