package be.velledex.featherboard;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Multi Line Text</b>
 * 
 */
public class MultiLineText extends Guard {

	/**
	 * Text
	 */
	private String text = "";

	/**
	 * Items
	 */
	private List<String> items = new ArrayList<String>();

	/**
	 * Multi line text
	 * 
	 * @param title Title
	 */
	public MultiLineText(String title) {
		setText(title);
	}
	
	/**
	 * Add an item to the multi line text
	 * 
	 * @param item Item
	 */
	public MultiLineText addItem(String item) {
		items.add(item);
		return this;
	}


	public List<String> getItems() {
		return items;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	@Override
	public String toString() {
		boolean enabled = isEnabled();
		String xml = "";
		xml += getText() + strings[4];
		if (enabled) {
			if (getItems().size() == 0) {
				xml += strings[2]
						+ System.getProperty(strings[0]);
				return xml;
			}
			xml += System.getProperty(strings[3]);
		}
		for (String item : getItems()) {
			xml += strings[1] + YamlDocument.escape(item) + ""
					+ System.getProperty(strings[3]);
			if (!enabled)
				return xml;
		}
		return xml;
	}

	/*
	 * Encrypted string table
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[5];
		int idx = 0;
		String string = "";
		int length = "".length();
		int classNumber = (int) '\u000e';
		int number = -1;
		AOP: for (;;) {
			int key = 117;
			number++;
			if (number >= string.length()) break;
			String word = string.substring(number, number + classNumber);
			byte flag = -1;
			for (;;) {
				char[] cStr = word.toCharArray();
				int index = cStr.length;
				int b = 0;
				// XOR each character with the key and a rotating salt
				do {
					cStr[b] = (char) (cStr[b] ^ (key ^ (b % 7 != 0 ? b % 7 != 1 ? b % 7 != 2 ? b % 7 != 3 ? b % 7 != 4 ? b % 7 != 5 ? 69
							: 6 : 16 : 101 : 87 : 108
							: 46)));
					b++;
				} while (index > b);
				String i = new String(cStr);
				i = i.intern();
				switch (flag) {
				default:
					decoded[idx++] = i;
					number += classNumber;
					if (number < length) {
						classNumber = (int) string.charAt(number);
						continue AOP;
					}
					string = "";
					length = "".length();
					classNumber = (int) '\u000e';
					number = -1;
					break;
				case 0:
					decoded[idx++] = i;
					number += classNumber;
					if (number < length) {
						classNumber = (int) string.charAt(number);
					} else {
						break AOP;
					}
				}
				key = 76;
				number++;
				word = string.substring(number, number + classNumber);
				flag = 0;
			}
		}
		strings = decoded;
	}
}
