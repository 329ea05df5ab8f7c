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
	 * Set objective rendertype
	 *
	 * @param renderType
	 *            Render type
	 */
	public abstract void setRenderType(byte renderType);

}
