/*
 * Base for the plugin's Bukkit events, holding a cancelled flag and a name. Every subclass shares
 * the static HandlerList and the static state array.
 */
package be.velledex.featherboard;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class CustomEvent extends Event {
	/**
	 * Subclasses that don't declare their own getHandlerList inherit this one, so all their
	 * listeners end up in the same list.
	 */
	private static final HandlerList handlers = new HandlerList();
	private boolean cancelled;
	private String eventName;
	private static int[] state;

	public CustomEvent(boolean isAsync) {
		super(isAsync);
		int[] stateFlags = getState();
		cancelled = false;
		eventName = encodedName;
		// This overwrites the name set on the line above. For a direct subclass the superclass is
		// CustomEvent, so the name becomes its fully qualified class name.
		setEventName(getClass().getSuperclass().getName());
		if (stateFlags != null)
			Placeholder.setArray(new Placeholder[3]);
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public CustomEvent() {
		this(false);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public static void callEvent(CustomEvent event) {
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	private static final String encodedName;
	// Decodes the XOR-encoded default event name
	static {
		if (getState() != null) {
			setState(new int[1]);
		}
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			if (pos >= chars.length) break;
			int salt;
			switch (pos % 7) {
			case 0:
				salt = 58;
				break;
			case 1:
				salt = 77;
				break;
			case 2:
				salt = 122;
				break;
			case 3:
				salt = 103;
				break;
			case 4:
				salt = 97;
				break;
			case 5:
				salt = 55;
				break;
			default:
				salt = 114;
				break;
			}
			// Each char is XORed with 76 combined with a salt chosen by its position modulo 7, so
			// position 8 uses the case 1 salt.
			chars[pos] = (char) (chars[pos] ^ (76 ^ salt));
			pos++;
		} while (pos < chars.length);
		encodedName = new String(chars).intern();
	}

	public static void setState(int j[]) {
		state = j;
	}

	public static int[] getState() {
		return state;
	}
}
