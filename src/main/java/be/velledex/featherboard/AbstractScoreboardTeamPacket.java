/*
 * Holds a scoreboard team's settings next to static reflective accessors that write them into the
 * packet object from getPacket(). The accessors and packetClass are static, so every instance
 * shares them, and they must be assigned before any setter runs. setName shows the pattern: write
 * into the packet first, then keep a local copy. The other setters are left to subclasses.
 */
package be.velledex.featherboard;

import java.util.Collection;
import java.util.List;

/**
 * Abstract base class for the scoreboard team packet
 */
public abstract class AbstractScoreboardTeamPacket extends PacketOutWrapper {

	protected static Class<?> packetClass;

	protected String name = null;
	protected String prefix = "";
	protected String suffix = "";
	protected String color = "";
	protected int mode = -1;
	protected byte friendlyFire = 0;
	protected byte seeInvisible = 0;
	protected List<String> players;

	// Reflection fields
	protected static FieldAccessor<?> prefixField;
	protected static FieldAccessor<String> nameField;
	protected static FieldAccessor<?> suffixField;
	protected static FieldAccessor<?> colorField;
	protected static FieldAccessor<Integer> modeField;
	protected static FieldAccessor<String> nameTagVisibilityField;
	protected static FieldAccessor<String> displayNameField;
	protected static FieldAccessor<Collection> playersField;
	protected static FieldAccessor<?> colorCodeField;
	protected static FieldAccessor<Integer> friendlyFireField;

	public abstract void setFriendlyFire(byte friendlyFire);

	public abstract void setSuffix(String suffix);

	public abstract void setColor(String color);

	public abstract void setPrefix(String prefix);

	public void setName(String name) {
		// If this write throws, the local name stays unchanged, because the copy below is only
		// made after the packet write succeeds.
		nameField.set(getPacket(), name);
		this.name = name;
	}

	public abstract void setPlayers(List<String> players);

	public abstract void setMode(int mode);
}
