/*
 * Holds one styled chat segment (text, colour, format codes, click and hover actions) and turns it
 * into a Gson JsonObject whose property names come from the static strings table filled at class
 * load. Both constructors start from a blank style with RESET colour and no actions. Which fields
 * toJsonObject writes depends on whether Log.getGuard() is null at the time of the call. Each
 * constructor sets either the Log guard or the Placeholder guard, depending on whether the other
 * guard is null.
 */
package be.velledex.featherboard;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.ChatColor;

public final class ChatStyle {
	/**
	 * Format codes; each one becomes a property set to true.
	 */
	ArrayList<ChatColor> colors;
	String clickValue;
	String clickAction;
	String hoverValue;
	String hoverAction;
	String text;
	/**
	 * RESET means no colour property is written.
	 */
	ChatColor color;
	private boolean initialized;
	
	ChatStyle() throws Exception {
		color = ChatColor.RESET;
		colors = new ArrayList<ChatColor>();
		clickValue = null;
		clickAction = null;
		hoverValue = null;
		hoverAction = null;
		text = null;
		initialized = true;

		if (Placeholder.getGuard() == null)
			Log.setGuard(new String[1]);
	}

	/**
	 * True for any non-null text, including an empty string.
	 */
	boolean hasText() throws Exception {
		if (text != null)
			return true;
		else
			return false;
	}

	ChatStyle(String string) {
		String[] guard = Log.getGuard();
		color = ChatColor.RESET;
		colors = new ArrayList<ChatColor>();
		clickValue = null;
		clickAction = null;
		hoverValue = null;
		hoverAction = null;
		text = null;
		initialized = true;
		text = string;
		if (guard == null)
			Placeholder.setGuard(new Placeholder[1]);
	}

	/**
	 * If any step throws, the stack trace is printed and null is returned, so callers must handle
	 * a null result.
	 */
	public JsonObject toJsonObject() {
		String[] guard = Log.getGuard();
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty(strings[3], text);
			if (guard == null) {
				// Without the guard only the hover part is written
				String checked = colors.iterator().hasNext() ? hoverValue : clickValue;
				// checked is hoverValue when colors has at least one entry, otherwise clickValue;
				// the hover object is built from hoverValue and hoverAction either way.
				if (checked != null) {
					JsonObject hoverObject = new JsonObject();
					hoverObject.addProperty(strings[7], hoverValue);
					hoverObject.addProperty(strings[5], hoverAction);
					jsonObject.add(strings[2], hoverObject);
				}
				return jsonObject;
			}
			// Example: DARK_RED is written as dark_red.
			if (color != ChatColor.RESET)
				jsonObject.addProperty(strings[1], color.name()
						.toLowerCase());
			Iterator iterator = colors.iterator();
			while (iterator.hasNext()) {
				// Cases 1 and 2 take their property names from the table; any other format uses
				// its lowercased enum name, so a constant such as UNDERLINE that falls to default
				// gives underline.
				ChatColor format = (ChatColor) iterator.next();
				String str;
				switch (ChatColorOrdinals.colorOrdinals[format
						.ordinal()]) {
				case 1:
					str = strings[6];
					break;
				case 2:
					str = strings[0];
					break;
				default:
					str = format.name().toLowerCase();
					break;
				}
				jsonObject.addProperty(str, Boolean.valueOf(true));
			}
			// Click and hover objects are each added only when both their value and their action
			// are non-null.
			if ((clickValue != null) && (clickAction != null)) {
				JsonObject clickObject = new JsonObject();

				clickObject.addProperty(strings[9], clickValue);
				clickObject.addProperty(strings[4], clickAction);
				jsonObject.add(strings[8], clickObject);
			}
			if ((hoverValue != null) && (hoverAction != null)) {
				JsonObject hoverObject = new JsonObject();
				hoverObject.addProperty(strings[7], hoverValue);
				hoverObject.addProperty(strings[5], hoverAction);
				jsonObject.add(strings[2], hoverObject);
			}
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static final String[] strings;

	// Decodes the string table: length-prefixed segments, each char xored with a key and a position mask
	static {
		String str[] = new String[10];
		int strCount = 0;
		String data = "";
		int size = "".length();
		char index = '\n';
		int dataCount = -1;
		outer: for (;;) {
			int key = 94;
			dataCount++;
			// When the offset reaches the end of data, loading stops and str becomes the table.
			if (dataCount >= data.length()) { strings = str; break; }
			String strTmp = data.substring(dataCount, dataCount + index);
			boolean secondPart = false;
			for (;;) {
				char[] ch = strTmp.toCharArray();
				int k = 0;
				do {
					int mask;
					// The mask cycles with position modulo 7, so the eighth character reuses the
					// first character's mask.
					switch (k % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 99;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 62;
						break;
					}
					ch[k] = (char) (ch[k] ^ (key ^ mask));
					k++;
				} while (k < ch.length);
				str[(strCount++)] = new String(ch).intern();
				dataCount += index;
				// After the first data runs out, data is replaced and the key becomes 51 for a
				// second phase, which stores the table once its own data is used up.
				if (secondPart) {
					if (dataCount >= size) {
						strings = str;
						break outer;
					}
					index = data.charAt(dataCount);
				} else {
					if (dataCount < size) {
						index = data.charAt(dataCount);
						continue outer;
					}
					data = "";
					size = "".length();
					index = '\n';
					dataCount = -1;
				}
				key = 51;
				dataCount++;
				strTmp = data.substring(dataCount, dataCount + index);
				secondPart = true;
			}
		}
	}

	private static Exception passThrough(Exception ee) {
		return ee;
	}
}
