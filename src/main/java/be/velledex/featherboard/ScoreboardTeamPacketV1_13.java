/*
 * Fills a team packet by reflection for servers where prefix, suffix and colour are chat
 * components. The static block resolves the packet class and the field accessors it shares with
 * AbstractScoreboardTeamPacket, once. Each instance wraps a new packet, and each text setter wraps
 * its string in a ChatComponentText before writing it, keeping the plain string in the inherited
 * field as well.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

/**
 * Scoreboard team packet using chat components
 */
public class ScoreboardTeamPacketV1_13 extends AbstractScoreboardTeamPacket {

	private static Class<?> chatComponentClass;
	private static Class<?> baseComponentClass;
	private static Constructor chatComponentConstructor;
	private static Class<?> enumChatFormatClass;

	static {
		try {
			// Initialize packet
			packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardTeam");
			// String fields are chosen by index: 0 is the name, 1 the display name and 2 the
			// name-tag visibility; of the int fields, 0 is the mode and 1 friendly fire.
			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
			modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
			nameTagVisibilityField = ReflectionUtil2.getField(packetClass, String.class, 2);
			displayNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
			playersField = ReflectionUtil2.getField(packetClass, Collection.class, 0);
			friendlyFireField = ReflectionUtil2.getField(packetClass, int.class, 1);

			enumChatFormatClass = ReflectionUtil.getNmsClass("EnumChatFormat");

			baseComponentClass = ReflectionUtil.getNmsClass("IChatBaseComponent");
			chatComponentClass = ReflectionUtil.getNmsClass("ChatComponentText");

			// This is the one-String constructor the setters use to turn plain text into a
			// component.
			chatComponentConstructor = chatComponentClass.getConstructor(String.class);

			colorCodeField = ReflectionUtil2.getField(packetClass, enumChatFormatClass, 0);
			// Prefix, suffix and colour are the first three component fields of the packet, in
			// that index order.
			prefixField = ReflectionUtil2.getField(packetClass, baseComponentClass, 0);
			suffixField = ReflectionUtil2.getField(packetClass, baseComponentClass, 1);
			colorField = ReflectionUtil2.getField(packetClass, baseComponentClass, 2);

		} catch (Throwable e) {
			Log.warning("Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to Quillbyte!");
			Log.warning("Make sure to check if your server version is compatible!");
			Log.error(e);
		}
	}

	public ScoreboardTeamPacketV1_13() {
		try {
			setPacket(packetClass.newInstance());
			// Only the stored mode changes; setMode never writes to the packet.
			setMode(-1);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setFriendlyFire(byte friendlyFire) {
		modeField.set(getPacket(), (int) friendlyFire);
		this.friendlyFire = friendlyFire;
	}

	@Override
	public void setSuffix(String suffix) {
		Object val = null;
		try {
			// If building the component fails, val stays null and null is written into the packet
			// field, while the plain suffix is still stored.
			val = chatComponentConstructor.newInstance(suffix);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		suffixField.set(getPacket(), val);
		this.suffix = suffix;
	}

	@Override
	public void setColor(String color) {
		Object val = null;
		try {
			val = chatComponentConstructor.newInstance(color);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		colorField.set(getPacket(), val);
		this.color = color;
	}

	@Override
	public void setPrefix(String prefix) {
		Object val = null;
		try {
			val = chatComponentConstructor.newInstance(prefix);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		prefixField.set(getPacket(), val);
		this.prefix = prefix;
	}

	@Override
	public void setPlayers(List<String> players) {
		// The list itself goes into the packet, so later changes to it also change the packet.
		playersField.set(getPacket(), players);
		this.players = players;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

}
