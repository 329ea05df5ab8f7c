/*
 * Builds a shared lookup from single format characters to wrappers around the server's
 * EnumChatFormat values, which it finds by reflection. The static block fetches every enum value
 * and keeps the enum's toString method. It then keys each wrapper by the character that
 * getColorCode reads from that string.
 */
package be.velledex.featherboard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ChatFormatCode {

	private static Map<Character, ChatFormatCode> codeByChar = new HashMap<Character, ChatFormatCode>();

	private static Method toStringMethod = null;

	static {
		if (toStringMethod == null)
			try {
				// Any reflective failure is printed, leaving the code map empty or partly filled
				// and toStringMethod possibly null.
				Class<?> chatFormatClass = ReflectionUtil.getNmsClass("EnumChatFormat");
				Object[] chatFormatColors = (Object[]) chatFormatClass.getMethod("values").invoke(null);
				if (toStringMethod == null) {
					toStringMethod = chatFormatClass.getMethod("toString");
				}
				for (Object o : chatFormatColors) {
					ChatFormatCode node = new ChatFormatCode(o);
					Character code = node.getColorCode();
					// If two values share a character, the later one stays in the map.
					codeByChar.put(code, node);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	private Object enumValue = null;
	private Character code = null;

	public ChatFormatCode(Object enumValue) {
		super();
		this.enumValue = enumValue;
	}

	public Object getEnumValue() {
		return enumValue;
	}

	/**
	 * Get the format code, the second character of the enum value's string
	 * form
	 */
	public Character getColorCode() {
		if (code == null) {
			try {
				// The second character is cached. A string shorter than two characters throws
				// StringIndexOutOfBoundsException, which this catch does not handle. A failed
				// invoke leaves code null, so later calls try again.
				code = ((String) toStringMethod.invoke(getEnumValue())).charAt(1);
			} catch (IllegalAccessException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	public static Map<Character, ChatFormatCode> getCodeMap() {
		return codeByChar;
	}
}
