package be.velledex.featherboard;

/**
 * Represents a base Scoreboard packet
 */
public abstract class ScoreboardPacketBase extends PacketOutWrapper {
	protected static Class<?> packetClass;

	public abstract void setSlot(int position);

	public abstract void setTitle(String title);

	public abstract void setMode(byte mode);

	public abstract void setDisplayName(String displayName);
}
