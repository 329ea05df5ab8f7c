/*
 * Wraps the server's scoreboard-objective packet through reflection. The static block resolves the
 * packet, objective, chat-component and health-display types once, along with accessors for the
 * packet's name, mode, display-name and health-display fields. Each instance builds its own
 * packet, and the setters write straight into that packet's fields while also keeping plain
 * copies. If any lookup fails, the error is logged and the remaining statics stay null, so
 * building an instance later throws NullPointerException.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

/**
 * a PacketPlayOutScoreboardObjective packet
 * 
 * Sends information about objectives
 *
 */
public class ObjectivePacketV1_17 extends AbstractObjectivePacket {
	private byte mode = 0;
	private String name = "";
	private String displayName = "";
	private static FieldAccessor<Integer> modeField;
	private static FieldAccessor<String> nameField;
	private static FieldAccessor<?> displayNameField;
	private static FieldAccessor<?> healthDisplayField;

	private static Class<?> objectiveClass;
	private static Class<?> chatComponentClass;
	private static Constructor<?> objectiveConstructor;
	private static Method serializeMethod;
	private static Object healthDisplay;

	static {
		try {
			packetClass = Class
					.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardObjective");
			Class<?> iScoreboardClass = Class
					.forName("net.minecraft.world.scores.Scoreboard");
			objectiveClass = Class
					.forName("net.minecraft.world.scores.ScoreboardObjective");
			constructor = packetClass.getDeclaredConstructor(objectiveClass,
					int.class);
			nameField = ReflectionUtil2.getField(packetClass,
					String.class, 0);
			modeField = ReflectionUtil2.getField(packetClass,
					int.class, 3);
			chatComponentClass = Class
					.forName("net.minecraft.network.chat.IChatBaseComponent");
			Class<?> iScoreboardCriteriaClass = Class
					.forName("net.minecraft.world.scores.criteria.IScoreboardCriteria");
			Class<?> iScoreboardCriteria_EnumScoreboardHealthDisplayClass = Class
					.forName("net.minecraft.world.scores.criteria.IScoreboardCriteria$EnumScoreboardHealthDisplay");
			objectiveConstructor = objectiveClass.getDeclaredConstructor(
					iScoreboardClass, String.class,
					iScoreboardCriteriaClass, chatComponentClass,
					iScoreboardCriteria_EnumScoreboardHealthDisplayClass);
			Class<?> criteria_healthDisplay = Class
					.forName("net.minecraft.world.scores.criteria.IScoreboardCriteria$EnumScoreboardHealthDisplay");
			Object values = ReflectionUtil2.getMethod(criteria_healthDisplay, "values")
					.invoke(null);
			Object[] vals = (Object[]) values;
			// The first constant of the health-display enum is shared by every packet this class
			// builds.
			healthDisplay = vals[0];
			healthDisplayField = ReflectionUtil2.getField(packetClass,
					criteria_healthDisplay, 0);
			Class<?> chatSerializerClass = Class
					.forName("net.minecraft.network.chat.IChatBaseComponent$ChatSerializer");
			serializeMethod = chatSerializerClass.getMethod(
					"", new Class<?>[] { String.class });
			displayNameField = ReflectionUtil2.getField(packetClass,
					chatComponentClass, 0);
		} catch (Throwable t) {
			// Catching Throwable stops a lookup failure from escaping class loading; only log
			// lines are produced.
			Log
					.severe("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to JaneDoe!");
			Log
					.severe("Make sure to check if your server version is compatible!");
			Log.error(t);
		}
	}

	/**
	 * Create a new ObjectivePacket with an empty display name
	 */

	public ObjectivePacketV1_17() {
		try {
			// Legacy colour text becomes components, then a JSON string, which the server's chat
			// serializer turns into its own component type.
			Object bc = serializeMethod
					.invoke(null,
							ComponentSerializer
									.toString(TextComponent.fromLegacyText("")));
			// Only the display name is supplied. Scoreboard, criteria and health display are
			// passed as null, and the health display is written into the packet afterwards.
			Object objective = objectiveConstructor.newInstance(null, null,
					null, bc, null);
			// The packet starts in mode 0, which setMode can overwrite.
			setPacket(constructor.newInstance(objective, 0));
			healthDisplayField.set(getPacket(), healthDisplay);
		} catch (IllegalAccessException | InvocationTargetException | InstantiationException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void setMode(byte mode) {

		this.mode = mode;
		// The byte is widened to int because the packet's mode field is an int.
		modeField.set(getPacket(), (int) this.mode);
	}

	@Override
	public void setDisplayName(String displayName) {
		// If serialization fails, the exception is printed and null is written to the packet's
		// display name, while the local copy still takes the new text.
		Object component = null;
		try {
			component = serializeMethod
					.invoke(null,
							ComponentSerializer
									.toString(TextComponent.fromLegacyText(displayName)));
		} catch (IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
		displayNameField.set(getPacket(), component);
		this.displayName = displayName;
	}

	@Override
	public void setName(String name) {
		nameField.set(getPacket(), name);
		this.name = name;
	}
}
