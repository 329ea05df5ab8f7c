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
			setPacket(scoreConstructor.newInstance(actionValues[1], "", null, 0));
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSlot(int slot) {
		this.score = slot;
		scoreAccessor.set(getPacket(), slot);
	}

	@Override
	public void setTitle(String title) {
		Object packet = getPacket();
		nameAccessor.set(packet, title);
		this.name = title;
	}

	@Override
	public void setMode(byte mode) {
		this.action = mode;
		actionAccessor.set(getPacket(), actionValues[mode]);
	}

	@Override
	public void setDisplayName(String name) {
		Object packet = getPacket();
		valueAccessor.set(packet, name);
		this.value = name;
	}

}
