/*
 * Wraps the server's scoreboard objective packet through reflection. The static block resolves the
 * packet class and the accessors once. The constructor makes a packet whose health-display field
 * is set to the enum's first constant, and the setters write into that packet and keep the value.
 */
package be.velledex.featherboard;

/**
 * PacketPlayOutScoreboardObjective wrapper
 */
public class LegacyScoreboardObjectivePacket extends AbstractObjectivePacket {
	private static FieldAccessor<Integer> modeField;
	private static FieldAccessor<String> nameField;
	private static FieldAccessor<String> titleField;

	private static FieldAccessor<?> healthDisplayField;
	private static Object healthDisplayValue;

	private byte mode = 0;

	private String name = "";
	private String title = "";

	static {
		// The lookups run in order, so if one throws, the accessors after it stay null and only
		// the error is logged.
		try {
			// PacketPlayOutScoreboardObjective
			packetClass = ReflectionUtil2.getNmsClass("PacketPlayOutScoreboardObjective");
			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
			titleField = ReflectionUtil2.getField(packetClass, String.class, 1);
			// int.class is the primitive type, which matches an int field rather than an Integer
			// one.
			modeField = ReflectionUtil2.getField(packetClass, int.class, 0);
			Class<?> cls = ReflectionUtil2.getNmsClass("IScoreboardCriteria$EnumScoreboardHealthDisplay");
			// Element 0 of values() is the enum's first constant in declaration order.
			healthDisplayValue = ((Object[]) ReflectionUtil2.getMethod(cls, "values").invoke(null))[0];
			healthDisplayField = ReflectionUtil2.getField(packetClass, cls, 0);
		} catch (Throwable th) {
			Log.severe("Unable to initialize PacketPlayOutScoreboardObjective! Please report the following error to Jamie Doe!");
			Log.severe("Make sure to check if your server version is compatible!");
			Log.error(th);
		}
	}

	public LegacyScoreboardObjectivePacket() {
		super();
		try {
			setPacket(packetClass.newInstance());
			healthDisplayField.set(getPacket(), healthDisplayValue);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setMode(byte mode) {
		this.mode = mode;
		// The byte is widened to int for the packet's int field.
		modeField.set(getPacket(), (int) this.mode);
	}

	@Override
	public void setDisplayName(String title) {
		titleField.set(getPacket(), title);
		this.title = title;
	}

	@Override
	public void setName(String name) {
		nameField.set(getPacket(), name);
		this.name = name;
	}

}
