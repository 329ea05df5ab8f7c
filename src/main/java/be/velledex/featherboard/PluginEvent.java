/*
 * A custom event that fires itself when it is constructed.
 */
package be.velledex.featherboard;

import org.bukkit.Bukkit;

public class PluginEvent extends CustomEvent {
	private static String[] data;

	static {
		if (getData() != null)
			setData(new String[4]);
	}

	public static void setData(String[] data) {
		PluginEvent.data = data;
	}
	public static String[] getData() {
		return data;
	}
	public PluginEvent() {
		super();
		String[] data = getData();
		// Dispatch happens inside the constructor, so listeners receive the event before the
		// caller gets the reference.
		Bukkit.getPluginManager().callEvent(this);
		if(data != null)
			GuardToken.setTokens(new GuardToken[1]);
	}
}
