/*
 * Fills a team packet by reflection, using classes named by their full net.minecraft package path.
 * Each instance builds a team with no scoreboard, gets a packet for it from a static method of the
 * packet class, and places a builder for the same team inside the packet's Optional field. Name,
 * mode and players are written to the packet; prefix, suffix and colour go to the builder.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public class ScoreboardTeamPacketV1_17 extends AbstractScoreboardTeamPacket {

	public ScoreboardTeamPacketV1_17() {
		super();
		try {
			Object scoreboardTeamInstance = scoreboardTeamConstructor.newInstance(null, "");
			// The static method is called with a null receiver; setPacket must run before the
			// Optional field of that packet is filled below.
			setPacket(teamHandleMethod.invoke(null, scoreboardTeamInstance));
			teamPacket = packetBuilderConstructor.newInstance(scoreboardTeamInstance);
			// The prefix, suffix and colour setters write to this same builder object, so their
			// values reach the packet through this Optional.
			optionalAccessor.set(getPacket(), Optional.of(teamPacket));
			setMode(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Class<?> packetBuilderClass;
	private static Constructor<?> packetBuilderConstructor;
	private static Method teamHandleMethod;
	private static Class<?> scoreboardTeamClass;
	private static Constructor<?> scoreboardTeamConstructor;
	private static Class<?> chatSerializerClass;
	private static Class<?> chatBaseComponentClass;
	private static Method serializeMethod;
	private static FieldAccessor<Optional> optionalAccessor;

	static {
		try {
			packetClass = Class.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam");
			scoreboardTeamClass = Class.forName("net.minecraft.world.scores.ScoreboardTeam");
			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
			// The mode is the int field at index 7 of the packet.
			modeField = ReflectionUtil2.getField(packetClass, int.class, 7);
			playersField = ReflectionUtil2.getField(packetClass, Collection.class, 0);
			optionalAccessor = ReflectionUtil2.getField(packetClass, Optional.class, 0);
			chatBaseComponentClass = Class.forName("net.minecraft.network.chat.IChatBaseComponent");

			teamHandleMethod = packetClass.getMethod("", scoreboardTeamClass);
			packetBuilderClass = Class.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardTeam$b");
			Class<?> scoreboardClass = Class.forName("net.minecraft.world.scores.Scoreboard");
			scoreboardTeamConstructor = scoreboardTeamClass.getDeclaredConstructor(scoreboardClass, String.class);
			packetBuilderConstructor = packetBuilderClass.getDeclaredConstructor(scoreboardTeamClass);
			Class<?> enumChatFormatClass = Class.forName("net.minecraft.EnumChatFormat");
			// The colour code and the three component fields are looked up on the builder class,
			// not on the packet.
			colorCodeField = ReflectionUtil2.getField(packetBuilderClass, enumChatFormatClass, 0);
			prefixField = ReflectionUtil2.getField(packetBuilderClass, chatBaseComponentClass, 0);
			suffixField = ReflectionUtil2.getField(packetBuilderClass, chatBaseComponentClass, 1);
			colorField = ReflectionUtil2.getField(packetBuilderClass, chatBaseComponentClass, 2);

			chatSerializerClass = Class.forName("net.minecraft.network.chat.IChatBaseComponent$ChatSerializer");
			serializeMethod = chatSerializerClass.getMethod("", String.class);
		} catch (Throwable e) {
			Log.warning("Unable to initialize PacketPlayOutScoreboardTeam! Please report the following error to Jordan!");
			Log.warning("Make sure to check if your server version is compatible!");
			Log.error(e);
		}
	}

	/**
	 * This is the builder stored in the packet's Optional; the text setters write their components
	 * here.
	 */
	private Object teamPacket;

	@Override
	public void setFriendlyFire(byte friendlyFire) {
		modeField.set(getPacket(), (int) friendlyFire);
		this.friendlyFire = friendlyFire;
	}

	@Override
	public void setSuffix(String suffix) {
		Object serialized = null;
		try {
			// Legacy colour text becomes BungeeCord components, then JSON through
			// ComponentSerializer, then a server component through the serializer's static method;
			// on failure null is written.
			serialized = serializeMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(suffix)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		suffixField.set(teamPacket, serialized);
		this.suffix = suffix;
	}

	@Override
	public void setColor(String color) {
		Object serialized = null;
		try {
			serialized = serializeMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(color)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		colorField.set(teamPacket, serialized);
		this.color = color;
	}

	@Override
	public void setPrefix(String prefix) {
		Object serialized = null;
		try {
			serialized = serializeMethod.invoke(null,
					ComponentSerializer.toString(TextComponent.fromLegacyText(prefix)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		prefixField.set(teamPacket, serialized);
		this.prefix = prefix;
	}

	@Override
	public void setPlayers(List<String> players) {
		// Unlike the text fields, the player list is written to the packet itself.
		playersField.set(getPacket(), players);
		this.players = players;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
}
