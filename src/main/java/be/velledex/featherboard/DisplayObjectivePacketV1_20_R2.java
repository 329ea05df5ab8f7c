/*
 * Prepares the display-objective packet by reflection when the class loads. It looks up the packet
 * class and its constructor taking a display slot and an objective, the slot and name fields, and
 * an index-to-slot map built from each DisplaySlot constant's int field. Instances then write the
 * slot and name into the wrapped packet.
 */
package be.velledex.featherboard;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * PacketPlayOutScoreboardDisplayObjective packet
 * 
 * Sets the objective shown in a display slot
 *
 */
public class DisplayObjectivePacketV1_20_R2 extends ScoreboardSlotPacket {
	private static FieldAccessor<?> slotField;
	private static FieldAccessor<String> displayNameField;
	private static Constructor<?> constructor;
	/**
	 * Keyed by the int that ReflectionUtil2.getField reads from each DisplaySlot constant. It is
	 * filled once, and an unknown index looks up as null.
	 */
	private static final Map<Integer, Object> slotsByIndex = new HashMap<Integer, Object>();

	static {
		try {
			Class<?> scoreboardObjectiveClass = Class
					.forName("net.minecraft.world.scores.ScoreboardObjective");
			Class<?> displaySlotClass = Class
					.forName("net.minecraft.world.scores.DisplaySlot");
			// packetClass is not declared here, so this assignment sets the field inherited from
			// ScoreboardSlotPacket.
			packetClass = Class
					.forName("net.minecraft.network.protocol.game.PacketPlayOutScoreboardDisplayObjective");
			constructor = packetClass.getDeclaredConstructor(displaySlotClass,
					scoreboardObjectiveClass);
			slotField = ReflectionUtil2.getField(packetClass,
					displaySlotClass, 0);
			displayNameField = ReflectionUtil2.getField(packetClass,
					String.class, 0);
			for (Object slot : displaySlotClass.getEnumConstants()) {
				
				int idx = ReflectionUtil2
						.getField(slot.getClass(), int.class,
								0).get(slot);
				slotsByIndex.put(idx, slot);
			}
		} catch (Throwable t) {
			Log
					.severe("Unable to initialize PacketPlayOutScoreboardDisplayObjective! Please report the following error to JaneDoe!");
			Log
					.severe("Make sure to check if your server version is compatible!");
			Log.error(t);
		}
	}

	/**
	 * Create a new DisplayObjectivePacket using the provided NMS Packet Object
	 * 
	 * @param packet
	 *            PacketPlayOutScoreboardDisplayObjective instance
	 * @param player
	 *            Player
	 */
	public DisplayObjectivePacketV1_20_R2(Object packet, Player player) {
		super(packet, player);
	}

	/**
	 * These mirror the last slot and name written into the packet.
	 */
	private int slot = 0;
	private String displayName = null;

	public DisplayObjectivePacketV1_20_R2(int slotIndex, String name) {
		try {
			// The objective is passed as null. The slot comes from the index map, and the name is
			// written afterwards through the reflected field.
			setPacket(constructor.newInstance(slotsByIndex.get(slotIndex), null));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		setName(name);
	}

	@Override
	public void setPosition(int pos) {
		slotField.set(getPacket(), slotsByIndex.get(pos));
		slot = pos;
	}

	@Override
	public void setName(String objName) {
		displayNameField.set(getPacket(), objName);
		displayName = objName;
	}
}
