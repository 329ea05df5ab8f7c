package be.velledex.featherboard;

import org.bukkit.entity.Player;

/**
 * Base for a scoreboard packet with a name and a position
 */
public abstract class ScoreboardSlotPacket extends PacketOutWrapper {
	protected static Class<?> packetClass;

	public ScoreboardSlotPacket(Object packet, Player player) {
	}

	public ScoreboardSlotPacket() {
		super();
	}

	public abstract void setName(String name);

	public abstract void setPosition(int pos);
}
