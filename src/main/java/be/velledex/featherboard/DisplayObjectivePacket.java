/*
 * Builds and edits the scoreboard display-objective packet by reflection. A static block resolves
 * the server packet class, its (int, objective) constructor and accessors for its int and String
 * fields, and the setters write through those accessors while mirroring the values locally. An
 * instance either wraps an existing packet for a receiver or creates a new one with a null
 * objective and then writes the title into it.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

public class DisplayObjectivePacket extends ScoreboardSlotPacket {

	private static FieldAccessor<Integer> positionField;
	private static FieldAccessor<String> nameField;

	private static Constructor<?> packetConstructor;

	/**
	 * These hold what was last written into the packet and change only through the setters below.
	 */
	private int position = 0;
	private String title = null;
	static {
		// If any lookup fails, the error is logged and the static constructor and accessors stay
		// unset, so every later packet operation depends on this block having succeeded.
		try {
			Class<?> objective = Class
					.forName("net.minecraft.world.scores.ScoreboardObjective");
			packetClass = Class
					.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardDisplayObjective");
			packetConstructor = packetClass.getDeclaredConstructor(int.class,
					objective);
			positionField = ReflectionUtil2.getField(packetClass, int.class, 0);

			nameField = ReflectionUtil2.getField(packetClass, String.class, 0);
		} catch (Throwable ex) {
			Log.severe("Unable to initialize PacketPlayOutScoreboardDisplayObjective! Please report the following error to ExampleDev!");
			Log.severe("Make sure to check if your server version is compatible!");
			Log.error(ex);
		}
	}

	public DisplayObjectivePacket(Object packet, Player reciever) {
		super(packet, reciever);
	}

	/**
	 * New scoreboard packet
	 * 
	 * @param position
	 *            Position code of scoreboard
	 * @param title
	 *            Title of scoreboard
	 */
	public DisplayObjectivePacket(int position, String title) {
		try {
			// The objective argument is null, so the title is stored afterwards by setName through
			// the String field accessor.
			setPacket(packetConstructor.newInstance(position, null));
		} catch (InstantiationException | IllegalAccessException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
		setName(title);
	}

	@Override
	public void setPosition(int position) {
		// The packet is written first, then the local copy is updated so both hold the same value.
		positionField.set(getPacket(), position);
		this.position = position;
	}

	/**
	 * Set name of scoreboard
	 * 
	 * @param name
	 *            Name
	 */
	@Override
	public void setName(String name) {
		nameField.set(getPacket(), name);
		title = name;
	}

}
