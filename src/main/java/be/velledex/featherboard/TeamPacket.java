/*
 * Builds an internal scoreboard team packet through reflection. The static block finds the packet
 * class and its field accessors once, each by field type plus an index. Each instance creates a
 * fresh packet and writes mode -1. Every setter stores its argument in a packet field and keeps a
 * copy in the inherited field of the same name.
 */
package be.velledex.featherboard;

import java.util.Collection;
import java.util.List;

public class TeamPacket extends AbstractScoreboardTeamPacket {

	private static FieldAccessor<?> collisionRuleField;
	private static FieldAccessor<?> optionsField;

	static {
		try {
			// Each accessor is chosen by type and position, so it depends on the packet's field
			// layout for this server version.
			packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardTeam");
			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
			displayNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
			colorField = ReflectionUtil2.getField(packetClass, int.class, 1);
			modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
			prefixField = ReflectionUtil2.getField(packetClass, String.class, 2);
			suffixField = ReflectionUtil2.getField(packetClass, String.class, 3);
			collisionRuleField = ReflectionUtil2.getField(packetClass, String.class, 5);
			nameTagVisibilityField = ReflectionUtil2.getField(packetClass, String.class, 4);
			playersField = ReflectionUtil2.getField(packetClass, Collection.class, 0);
			optionsField = ReflectionUtil2.getField(packetClass, int.class, 1);
		} catch (Throwable e) {
			Log.error("Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to Tomas Velder!");
			Log.error("Make sure to check if your server version is compatible!");
			Log.error(e);
		}
	}

	public TeamPacket() {
		try {
			// Needs an accessible no-argument constructor; on failure the stack trace is printed
			// and no packet is set.
			setPacket(packetClass.newInstance());
			// Writes a placeholder mode into the packet until a caller sets a real one.
			setMode(-1);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setFriendlyFire(byte friendlyFire) {
		// Widens the byte to int to match the int field it is written into.
		colorField.set(getPacket(), (int) friendlyFire);
		this.friendlyFire = friendlyFire;
	}

	@Override
	public void setSuffix(String suffix) {
		prefixField.set(getPacket(), suffix);
		this.suffix = suffix;
	}

	@Override
	public void setColor(String color) {
		suffixField.set(getPacket(), color);
		this.color = color;
	}

	@Override
	public void setPrefix(String prefix) {
		displayNameField.set(getPacket(), prefix);
		this.prefix = prefix;
	}

	@Override
	public void setPlayers(List<String> players) {
		// The same list object goes into the packet and this.players.
		playersField.set(getPacket(), players);
		this.players = players;
	}

	@Override
	public void setMode(int mode) {
		modeField.set(getPacket(), mode);
		this.mode = mode;
	}

}
