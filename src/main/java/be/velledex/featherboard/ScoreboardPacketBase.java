/*
 * Abstract outgoing score packet whose subclasses set score, objective, action byte and player
 * name; packetClass is one static across subclasses.
 */
package be.velledex.featherboard;

/**
 * Represents a base Scoreboard packet
 */
public abstract class ScoreboardPacketBase extends PacketOutWrapper {
	protected static Class<?> packetClass;

	public abstract void setScore(int score);

	public abstract void setObjectiveName(String objectiveName);

	public abstract void setAction(byte action);

	public abstract void setPlayerName(String playerName);
}
