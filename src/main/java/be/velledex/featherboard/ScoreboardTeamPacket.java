/*
 * Builds a server scoreboard team packet through reflection. The static block finds the packet
 * class and its fields by type and index, along with a static chat serializer method. Each setter
 * writes its value into the wrapped packet and keeps a copy in the inherited field. Prefix, suffix
 * and color text pass from legacy color codes to component JSON and then through the serializer
 * before being stored. All setters depend on the static block having resolved these members.
 */
package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * Represents a scoreboard team packet
 * 
 *
 */
public class ScoreboardTeamPacket extends AbstractScoreboardTeamPacket {

	private static Class<?> chatSerializerClass;
	private static Class<?> chatComponentClass;
	private static Method toJsonMethod;
	private static Class<?> chatFormatClass;

	static {
		try {
			packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardTeam");
			// Fields are picked by their declared type and an index, so the order of these lookups
			// does not matter, only the indexes.
			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
			modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
			nameTagVisibilityField = ReflectionUtil2.getField(packetClass, String.class, 2);
			displayNameField = ReflectionUtil2.getField(packetClass, String.class, 1);
			playersField = ReflectionUtil2.getField(packetClass, Collection.class, 0);
			friendlyFireField = ReflectionUtil2.getField(packetClass, int.class, 1);

			chatFormatClass = ReflectionUtil.getNmsClass("EnumChatFormat");
			chatComponentClass = ReflectionUtil.getNmsClass("IChatBaseComponent");
			chatSerializerClass = ReflectionUtil.getNmsClass("IChatBaseComponent$ChatSerializer");
			// The method is later invoked with a null receiver, so it must be static.
			toJsonMethod = chatSerializerClass.getMethod("", String.class);

			colorCodeField = ReflectionUtil2.getField(packetClass, chatFormatClass, 0);
			prefixField = ReflectionUtil2.getField(packetClass, chatComponentClass, 0);
			suffixField = ReflectionUtil2.getField(packetClass, chatComponentClass, 1);
			colorField = ReflectionUtil2.getField(packetClass, chatComponentClass, 2);
		} catch (Throwable e) {
			Log.error("Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to JohnDoe!");
			Log.error("Make sure to check if your server version is compatible!");
			Log.error(e);
		}
	}

	/**
	 * Initialize ScoreboardTeamPacket
	 * 
	 */
	public ScoreboardTeamPacket() {
		try {
			// Needs an accessible no-argument constructor. On failure the stack trace is printed
			// and no packet is set.
			this.setPacket(packetClass.newInstance());
			// Starts with mode -1 until a caller sets a real mode.
			setMode(-1);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set friendly fire mode
	 * 
	 */
	@Override
	public void setFriendlyFire(byte friendlyFire) {
		modeField.set(this.getPacket(), (int) friendlyFire);
		this.friendlyFire = friendlyFire;
	}

	@Override
	public void setSuffix(String suffix) {
		// If the serializer call fails, null is written into the packet field.
		Object jsonString = null;
		try {
			jsonString = toJsonMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(suffix)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		suffixField.set(this.getPacket(), jsonString);
		// The raw legacy string is kept next to the converted packet value.
		this.suffix = suffix;
	}

	@Override
	public void setColor(String color) {
		Object jsonString = null;
		try {
			jsonString = toJsonMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(color)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		colorField.set(this.getPacket(), jsonString);
		this.color = color;
	}

	@Override
	public void setPrefix(String prefix) {
		Object jsonString = null;
		try {
			jsonString = toJsonMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(prefix)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		prefixField.set(this.getPacket(), jsonString);
		this.prefix = prefix;
	}

	/**
	 * Set players
	 * 
	 */
	@Override
	public void setPlayers(List<String> players) {
		// The same list object goes into the packet and into the field, so later changes to the
		// list show in both.
		playersField.set(this.getPacket(), players);
		this.players = players;
	}

	/**
	 * Set the mode of the packet
	 * 
	 */
	@Override
	public void setMode(int mode) {
		// Only the wrapper's field changes here; the packet itself is not written.
		this.mode = mode;
	}
}
