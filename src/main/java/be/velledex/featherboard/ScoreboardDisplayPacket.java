package be.velledex.featherboard;

import org.bukkit.entity.Player;

public class ScoreboardDisplayPacket extends ScoreboardSlotPacket {
	// Fields
	private static FieldAccessor<Integer> positionField;
	private static FieldAccessor<String> displayNameField;

	// Cache
	private int position = 0;
	private String name = null;

	static {
		try {
			packetClass = ReflectionUtil2
					.getNmsClass("PacketPlayOutScoreboardDisplayObjective");
			positionField = ReflectionUtil2.getField(packetClass, int.class, 0);
			displayNameField = ReflectionUtil2.getField(
					packetClass, String.class, 0);
		} catch (Throwable ex) {
			Log.error("Unable to initialize PacketPlayOutScoreboardDisplayObjective! Please report the following error to Velledex!");
			Log.error("Make sure to check if your server version is compatible!");
			Log.error(ex);
		}
	}

	/**
	 * Creates a packet wrapper around an existing packet.
	 * 
	 * @param packet
	 *            - the wrapped packet.
	 * @param receiver
	 *            - the receiver of this packet.
	 */
	public ScoreboardDisplayPacket(Object packet, Player receiver) {
		super(packet, receiver);
	}

	/**
	 * Create a new scoreboard display packet.
	 * 
	 * @param position
	 *            - position to display the scoreboard
	 * @param name
	 *            - name of the scoreboard
	 */
	public ScoreboardDisplayPacket(int position, String name) {
		this();
		this.setPosition(position);
		this.setName(name);
	}

	/**
	 * Create a new scoreboard display packet.
	 */
	public ScoreboardDisplayPacket() {
		try {
			setPacket(packetClass.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPosition(int position) {
		positionField.set(getPacket(), position);
		this.position = position;
	}

	@Override
	public void setName(String name) {
		displayNameField.set(getPacket(), name);
		this.name = name;
	}
}
