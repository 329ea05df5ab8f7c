package be.velledex.featherboard;

import org.bukkit.entity.Player;

/**
 * Represents the PlayerNameResolver class which will resolve the correct
 * name from a player object.
 * 
 *
 */
public class PlayerNameResolver {
	/** Decoded text constants */
	private static final String[] strings;
	static {
		String[] element = new String[4];
		int count = 0;
		// Two encoded parts, each a run of entries prefixed by their length
		String[] encryptedParts = { "", "" };
		for (int part = 0; part < encryptedParts.length; part++) {
			String encryptedStrings = encryptedParts[part];
			int key = part == 0 ? 41 : 4;
			int keyLen = part == 0 ? 6 : 9;
			int offset = -1;
			while (true) {
				offset++;
				if (offset >= encryptedStrings.length()) break;
				char[] chars = encryptedStrings.substring(offset, offset + keyLen).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 18;
						break;
					case 4:
						mask = 62;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 10;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				element[count++] = new String(chars).intern();
				offset += keyLen;
				if (offset >= encryptedStrings.length()) {
					break;
				}
				keyLen = encryptedStrings.charAt(offset);
			}
		}
		strings = element;
	}

	/**
	 * Get the real name from the player object
	 * 
	 * @param player
	 * @return
	 */
	public static String resolveName(Player player) {
		String name = strings[1];
		try {
			Object craftPlayer = ReflectionUtil.findClass(strings[3], PackageType.CRAFTBUKKIT_ENTITY)
					.cast(player);
			Object entityPlayer = craftPlayer.getClass()
					.getMethod(strings[2]).invoke(craftPlayer);
			name = (String) entityPlayer.getClass().getField(strings[0])
					.get(entityPlayer);
		} catch (Exception ex) {
			// Fall back to the default name
		}
		return name;
	}
}
