package be.velledex.featherboard;

import java.lang.reflect.Constructor;

public abstract class AbstractObjectivePacket extends PacketOutWrapper {
	protected static Class<?> packetClass;
	protected static Constructor<?> constructor;

	/**
	 * Set the objective's name
	 * 
	 * @param name
	 *            Objective name
	 */
	public abstract void setName(String name);

	/**
	 * Set objective dispay name
	 * 
	 * @param displayName
	 *            Display name
	 */
	public abstract void setDisplayName(String displayName);

	/**
	 * Set objective mode: 0 create, 1 remove, 2 update
	 *
	 * @param mode
	 *            Mode
	 */
	public abstract void setMode(byte mode);

}
