/*
 * Wraps a server scoreboard-score packet through reflection: the static block looks up the packet
 * class, its four-argument constructor, the action enum values and the field accessors. Each
 * setter then writes both a local copy and the matching field of the wrapped packet. If the lookup
 * throws, the error is logged and the statics keep whatever was assigned before the failure.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ScoreboardScorePacket extends ScoreboardPacketBase {

	private int score = -1;
	private String name = "";
	private byte action = 0;
	private String value = "";

	private static Class<?> actionClass;
	private static Object[] actionValues;
	private static FieldAccessor<Integer> scoreAccessor;
	private static FieldAccessor<String> nameAccessor;
	private static FieldAccessor<?> actionAccessor;
	private static FieldAccessor<java.lang.String> valueAccessor;
	private static Constructor<?> scoreConstructor;
	static {
		try {
			// ScoreboardServer$Action
			actionClass = Class.forName("net.minecraft.server.ScoreboardServer$Action");
			packetClass = Class.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore");
			scoreConstructor = packetClass.getDeclaredConstructor(actionClass, String.class, String.class, int.class);
			actionValues = (Object[]) ReflectionUtil2.getMethod(actionClass, "values").invoke(null);

			// Fields are picked by type and order: the first String field receives the player name
			// and the second receives the objective name.
			actionAccessor = ReflectionUtil2.getField(packetClass, actionClass, 0);
			scoreAccessor = ReflectionUtil2.getField(packetClass, int.class, 0);

			valueAccessor = ReflectionUtil2.getField(packetClass, String.class, 0);
			nameAccessor = ReflectionUtil2.getField(packetClass, String.class, 1);
		} catch (Throwable t) {
			Log.info("Unable to initialize PacketPlayOutScoreboardScore! Please report the following error to ExampleDev!");
			Log.info("Make sure to check if your server version is compatible!");
			Log.error(t);
		}
	}

	public ScoreboardScorePacket() {

		try {
			// The packet starts with actionValues[1], an empty String, a null String and score 0,
			// and the setters overwrite these.
			setPacket(scoreConstructor.newInstance(actionValues[1], "", null, 0));
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setScore(int score) {
		this.score = score;
		scoreAccessor.set(getPacket(), score);
	}

	@Override
	public void setObjectiveName(String objectiveName) {
		nameAccessor.set(getPacket(), objectiveName);
		this.name = objectiveName;
	}

	@Override
	public void setAction(byte action) {
		this.action = action;
		// The byte is used directly as an index into the enum values, so it must be within the
		// length of actionValues.
		actionAccessor.set(getPacket(), actionValues[action]);
	}

	@Override
	public void setPlayerName(String playerName) {
		valueAccessor.set(getPacket(), playerName);
		this.value = playerName;
	}

}
